/*
 * Lets the user pick contacts whose entry in the group's affiliation map is marked banned, and
 * returns their usernames. onCreate reads that map from MyApplication.groupMap under the "groupId"
 * extra, lists only the matching contacts, sorts them, and shows an empty view when none match.
 * The adapter's isCheckedSet is the shared selection: the row checkboxes and the select-all box
 * both update it, and save() returns it as "newmembers". No row is locked, so every listed user
 * can be selected.
 */
package com.easemob.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.easeui.adapter.EaseContactAdapter;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.domain.MyGroupMember;
import com.easemob.easeui.domain.MyMember;
import com.easemob.easeui.widget.EaseSidebar;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GroupPickContactsActivity2 extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private PickContactAdapter contactAdapter;
	private ListView listView;
	private EditText query;
	private ImageButton clearSearch;
	private String queryString;
	private CheckBox allCheckbox;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_group_pick_contacts);
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		((TextView) findViewById(R.id.tv_title)).setText("解除禁言");
		((Button) findViewById(R.id.bt_right)).setText("确定");
		groupId = getIntent().getStringExtra("groupId");
		// Read once, and used only to decide which contacts are listed.
		Map<String, MyGroupMember> myGroupMemberMap = MyApplication.groupMap
				.get(groupId).getAffiliationMap();
		List<EaseUser> alluserList = new ArrayList<EaseUser>();
		// 过滤掉demo固定好友，只保留已禁言的群成员
		for (EaseUser user : ChatHelper.getInstance().getContactList()
				.values()) {
			// Fixed pseudo-entries are skipped, and a contact is listed only if it has an
			// affiliation entry that is banned, so contacts outside the group are excluded too.
			if (!user.getUsername().equals("item_new_friends")
					& !user.getUsername().equals("item_groups")
					& !user.getUsername().equals("item_chatroom")
					& !user.getUsername().equals("item_robots")) {
				if (myGroupMemberMap.get(user.getUsername()) != null
						&& myGroupMemberMap.get(user.getUsername()).isBanned()) {
					alluserList.add(user);
				}
			}
		}

		// Orders by initial letter with "#" after every letter, then by nick within the same
		// letter.
		Collections.sort(alluserList, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
					return lhs.getNick().compareTo(rhs.getNick());
				} else {
					if ("#".equals(lhs.getInitialLetter())) {
						return 1;
					} else if ("#".equals(rhs.getInitialLetter())) {
						return -1;
					}
					return lhs.getInitialLetter().compareTo(
							rhs.getInitialLetter());
				}
			}
		});

		listView = (ListView) findViewById(R.id.list);
		// This spacer header takes list position 0, which the item-click handler skips.
		View view = new View(this);
		view.setBackgroundResource(R.color.bg);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, MyUtils.getInstance().dip2px(this,
						20));
		view.setLayoutParams(lp);
		listView.addHeaderView(view);

		// The empty view is added to the list's parent so it can stand in for the list;
		// setEmptyView leaves switching between the two to the ListView.
		View emptyView = MyUtils.getInstance().getFootView(this,
				R.drawable.empty_band, "暂时没有群成员");
		emptyView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);

		((TextView) findViewById(R.id.tv_personNum)).setText("群成员("
				+ alluserList.size() + ")");

		allCheckbox = (CheckBox) findViewById(R.id.checkbox);
		// Row listeners detach this listener when they only mirror the row state, so
		// onCheckedChanged runs only on a real select-all tap.
		allCheckbox.setOnCheckedChangeListener(this);
		contactAdapter = new PickContactAdapter(this,
				R.layout.em_row_contact_with_checkbox, alluserList);
		listView.setAdapter(contactAdapter);
		((EaseSidebar) findViewById(R.id.sidebar)).setListView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 is the spacer header, which has no checkbox.
				if (position != 0) {
					CheckBox checkBox = ((CheckBox) view
							.findViewById(R.id.checkbox));
					checkBox.toggle();
				}
			}
		});
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				queryString = s.toString();
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
				// Selections persist across filtering because isCheckedSet stores usernames, not
				// positions.
				contactAdapter.getFilter().filter(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing fires onTextChanged with an empty string, which hides this button and
				// resets the filter.
				query.getText().clear();
				MyUtils.getInstance().closeKeyboard(
						GroupPickContactsActivity2.this);
			}
		});
	}

	/**
	 * 确认选择的members
	 */
	public void save(View v) {
		// The String array follows HashSet iteration order, not the list order.
		setResult(
				RESULT_OK,
				new Intent().putExtra("newmembers",
						getCheckedMembers().toArray(new String[0])));
		finish();
	}

	private List<String> getCheckedMembers() {
		List<String> members = new ArrayList<String>();
		members.addAll(contactAdapter.isCheckedSet);
		return members;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			for (EaseUser user : contactAdapter.copyUserList) {
				contactAdapter.isCheckedSet.add(user.getUsername());
			}
		} else {
			contactAdapter.isCheckedSet.clear();
		}
		// Filtering again with the last query rebuilds the visible rows from the updated set.
		contactAdapter.getFilter().filter(queryString);
	}

	@Override
	public void back(View view) {
		finish();
	}

	private class PickContactAdapter extends EaseContactAdapter {
		public HashSet<String> isCheckedSet = new HashSet<String>();

		public PickContactAdapter(Context context, int resource,
				List<EaseUser> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
			TextView name = (TextView) view.findViewById(R.id.name);
			MyMember member = MyApplication.memberMap.get(username);
			if (member != null) {
				MyUtils.getInstance().setImage(member.getAvatarurl(), avatar,
						MyUtils.getInstance().getImageOption(R.drawable.image_def_c));
				name.setText(member.getUsername());
			}

			// Every row uses the normal selector, since no member is locked in this picker.
			if (checkBox != null) {
				checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
				// A recycled view still holds the previous row's listener, which would add or
				// remove the old row's user: it is detached before setChecked().
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(isCheckedSet.contains(username));
			}
			view.findViewById(R.id.header).setVisibility(View.GONE);
			// The username is read through getItem(position) when the event fires, using the
			// position captured for this binding.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						isCheckedSet.add(getItem(position).getUsername());
					} else {
						isCheckedSet.remove(getItem(position).getUsername());
					}

					// The select-all box follows the rows: it turns on when the set size reaches
					// copyUserList's size, for example 5 of 5, and turns off on any uncheck. Its
					// listener is detached around setChecked so onCheckedChanged does not rewrite
					// the set.
					if (isChecked && isCheckedSet.size() == copyUserList.size()) {
						allCheckbox.setOnCheckedChangeListener(null);
						allCheckbox.setChecked(true);
						allCheckbox
								.setOnCheckedChangeListener(GroupPickContactsActivity2.this);
					} else if (!isChecked && allCheckbox.isChecked()) {
						allCheckbox.setOnCheckedChangeListener(null);
						allCheckbox.setChecked(false);
						allCheckbox
								.setOnCheckedChangeListener(GroupPickContactsActivity2.this);
					}
				}
			});
			return view;
		}

	}

}
