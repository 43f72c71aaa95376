/*
 * Lets the user tick contacts to add to a group (a new one when there is no "groupId" extra) or,
 * when the "isBand" extra is true, to pick group members to ban. onCreate builds a sorted contact
 * list from ChatHelper, hands it to a PickContactAdapter, and wires up the search box, row clicks
 * and a select-all checkbox. The adapter's isCheckedSet is the one shared selection: row
 * checkboxes, the select-all handler and save() all read or write it. Existing members (or, in ban
 * mode, members already banned) are shown checked but kept out of the set, so save() returns only
 * new picks.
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
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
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

public class GroupPickContactsActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Its isCheckedSet holds the usernames picked so far and is the only thing save() reads.
	 */
	private PickContactAdapter contactAdapter;
	/**
	 * Usernames of the group's current members; after onCreate it is an empty list when a new
	 * group is being created.
	 */
	private List<String> existingMembers;
	private List<EaseUser> alluserList;
	private ListView listView;
	protected boolean isCreatingNewGroup;
	private EditText query;
	private ImageButton clearSearch;
	/**
	 * Last text typed in the search box; null until the user types, and reused by the select-all
	 * handler to apply the same filter again.
	 */
	private String queryString;
	private CheckBox allCheckbox;
	private String groupId;
	/**
	 * Ban-mode flag from the "isBand" extra; it changes which users are listed, which rows are
	 * locked, the title and the button text.
	 */
	private boolean isBand;
	/**
	 * Created only in ban mode and null otherwise, so code that reads it must run only when isBand
	 * is true.
	 */
	private List<String> bannedMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_group_pick_contacts);
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		groupId = getIntent().getStringExtra("groupId");
		isBand = getIntent().getBooleanExtra("isBand", false);
		// The ban mode needs "groupId" to be present in MyApplication.groupMap, or the lookup
		// below throws. bannedMembers holds the usernames that are already banned.
		if (isBand) {
			bannedMembers = new ArrayList<String>();
			Map<String, MyGroupMember> map = MyApplication.groupMap
					.get(groupId).getAffiliationMap();
			for (String key : map.keySet()) {
				if (map.get(key).isBanned()) {
					bannedMembers.add(key);
				}
			}
		}
		// A missing group id means a new group is being created, so no members are fetched and
		// none are locked.
		if (groupId == null) { // 创建群
			isCreatingNewGroup = true;
		} else {
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			existingMembers = group.getMembers();
		}
		// 获取好友列表
		if (isBand) {
			((TextView) findViewById(R.id.tv_title)).setText("设置禁言");
			((Button) findViewById(R.id.bt_right)).setText("确定");
		}
		// This leaves existingMembers non-null on every path, so the later contains() calls never
		// need their own null check.
		if (existingMembers == null)
			existingMembers = new ArrayList<String>();
		alluserList = new ArrayList<EaseUser>();

		// 过滤掉demo固定好友和自己
		if (ChatHelper.getInstance().getContactList() != null) {
			for (EaseUser user : ChatHelper.getInstance().getContactList()
					.values()) {
				// Skips the fixed pseudo-entries of the contact list; because each operand is a
				// plain boolean, the non-short-circuit & gives the same result as &&.
				if (!user.getUsername().equals("item_new_friends")
						& !user.getUsername().equals("item_groups")
						& !user.getUsername().equals("item_chatroom")
						& !user.getUsername().equals("item_robots")) {

					// Drops the own account, looked up in memberMap under the key "p", but only
					// when that entry exists.
					if (MyApplication.memberMap.get("p") != null
							&& user.getUsername().equals(
									MyApplication.memberMap.get("p")
											.getHuanid()))
						continue;
					// Add mode lists every remaining contact; ban mode lists only contacts that
					// are already group members.
					if (!isBand) {
						alluserList.add(user);
					} else {
						// 只列出已经是群成员
						if (isBand
								&& existingMembers.contains(user.getUsername())) {
							alluserList.add(user);
						}
					}
				}
			}
		}

		// Orders by initial letter with "#" after every letter, then by nick within the same
		// letter; for example "B" against "#" returns -1, so B sorts first, and two "A" users are
		// compared by nick.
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
		// This 20dp spacer is added as a header, so it takes list position 0, which is why the
		// item-click handler ignores position 0.
		View view = new View(this);
		view.setBackgroundResource(R.color.bg);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, MyUtils.getInstance().dip2px(this,
						20));
		view.setLayoutParams(lp);
		listView.addHeaderView(view);
		((TextView) findViewById(R.id.tv_personNum))
				.setText((isBand ? "群成员(" : "社群成员(") + alluserList.size() + ")");
		allCheckbox = (CheckBox) findViewById(R.id.checkbox);
		// The row listeners detach and re-attach this listener when they only mirror the row
		// state, so that syncing the box does not run onCheckedChanged and rebuild the set.
		allCheckbox.setOnCheckedChangeListener(this);
		contactAdapter = new PickContactAdapter(this,
				R.layout.em_row_contact_with_checkbox, alluserList);
		listView.setAdapter(contactAdapter);

		((EaseSidebar) findViewById(R.id.sidebar)).setListView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Toggling goes through the row listener set in getView, which updates
				// isCheckedSet and forces locked rows back to checked.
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
				// Filtering on each keystroke narrows the rows; selections survive because
				// isCheckedSet is keyed by username, not by position.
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
				// Clearing the text fires onTextChanged with an empty string, which hides this
				// button and filters with the empty query.
				query.getText().clear();
				MyUtils.getInstance().closeKeyboard(
						GroupPickContactsActivity.this);
			}
		});
	}

	/**
	 * 确认选择的members
	 */
	public void save(View v) {
		// The selection goes back as a String array in the "newmembers" extra, in HashSet
		// iteration order rather than list order.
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

	/**
	 * The set is cleared first, so unchecking leaves nothing selected. Checking adds each user in
	 * copyUserList except existing members (add mode) or already-banned members (ban mode), which
	 * matches what the row listeners allow. Filtering again with the last query rebuilds the rows
	 * from the new set.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		contactAdapter.isCheckedSet.clear();
		if (isChecked) {
			for (EaseUser user : contactAdapter.copyUserList) {
				if (!isBand) {
					if (!existingMembers.contains(user.getUsername())) {
						contactAdapter.isCheckedSet.add(user.getUsername());
					}
				} else {
					if (isBand && !bannedMembers.contains(user.getUsername())) {
						contactAdapter.isCheckedSet.add(user.getUsername());
					}
				}

			}
		}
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
			TextView name = (TextView) view.findViewById(R.id.name);
			MyMember member = MyApplication.memberMap.get(username);
			if (member != null) {
				MyUtils.getInstance().setImage(member.getAvatarurl(), avatar,
						MyUtils.getInstance().getImageOption(R.drawable.image_def_c));
				name.setText(member.getUsername());
			}

			// The letter section header from the base row layout is hidden in this picker.
			view.findViewById(R.id.header).setVisibility(View.GONE);

			if (checkBox != null) {
				// Existing members in add mode, and banned members in ban mode, get the gray
				// selector to mark them as locked; every other row uses the normal one.
				if (existingMembers != null && existingMembers.contains(username)) {
					if (!isBand) {
						checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
					} else {
						MyGroupMember groupMember = MyApplication.groupMap.get(groupId)
								.getAffiliationMap().get(username);
						if (groupMember.isBanned()) {
							checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
						} else {
							checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
						}
					}
				} else {
					checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
				}
				// This listener is attached before the setChecked calls below, so when binding
				// changes the check state it runs for the current username and keeps the set
				// consistent.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Locked rows are forced back to checked. isChecked becomes true, but the
						// branch below still removes them from the set because they are existing
						// or banned, so locked users are never returned.
						if (existingMembers.contains(username)) {
							if (!isBand) {
								isChecked = true;
								checkBox.setChecked(true);
							} else {
								MyGroupMember groupMember = MyApplication.groupMap.get(
										groupId).getAffiliationMap()
										.get(username);
								if (groupMember.isBanned()) {
									isChecked = true;
									checkBox.setChecked(true);
								}
							}

						}

						if (isChecked && !isBand && !existingMembers.contains(username)) {
							isCheckedSet.add(username);
						} else if (isChecked && isBand
								&& !MyApplication.groupMap.get(groupId)
										.getAffiliationMap().get(username)
										.isBanned()) {
							isCheckedSet.add(username);
						} else {
							isCheckedSet.remove(username);
						}
						// Only the listed rows count: members that are not in the list (the own
						// account, non-contacts) are not subtracted. Example: 10 listed, 3 of them
						// existing members, so 7 selectable.
						if (isChecked
								&& !isBand
								&& existingMembers.size() > 0
								&& isCheckedSet.size() == (copyUserList.size()
										- listed(existingMembers))){
							// Detaching the activity listener around setChecked stops
							// onCheckedChanged from clearing and refilling the set when the box
							// only mirrors the rows.
							allCheckbox.setOnCheckedChangeListener(null);
							allCheckbox.setChecked(true);
							allCheckbox
									.setOnCheckedChangeListener(GroupPickContactsActivity.this);
						}else if (isChecked && !isBand && existingMembers.size() == 0 && isCheckedSet.size() == copyUserList.size()) {
							allCheckbox.setOnCheckedChangeListener(null);
							allCheckbox.setChecked(true);
							allCheckbox.setOnCheckedChangeListener(GroupPickContactsActivity.this);
						} else if (isChecked && isBand && isCheckedSet.size() == (copyUserList.size() - listed(bannedMembers))) {
							allCheckbox.setOnCheckedChangeListener(null);
							allCheckbox.setChecked(true);
							allCheckbox.setOnCheckedChangeListener(GroupPickContactsActivity.this);
						// ～去除群禁已经禁言的人数
						} else if (!isChecked && allCheckbox.isChecked()) {
							allCheckbox.setOnCheckedChangeListener(null);
							allCheckbox.setChecked(false);
							allCheckbox
									.setOnCheckedChangeListener(GroupPickContactsActivity.this);
						}
					}
				});

				// During binding, locked rows always show checked and the rest mirror
				// isCheckedSet, so recycled views show the right state for their new user.
				if (existingMembers.contains(username)) {
					if (!isBand) {
						checkBox.setChecked(true);
					} else {
						if (bannedMembers.contains(username)) {
							checkBox.setChecked(true);
						} else {
							checkBox.setChecked(isCheckedSet.contains(username));
						}
					}
				} else {
					checkBox.setChecked(isCheckedSet.contains(username));
				}

			}

			return view;
		}

		/**
		 * Number of the listed users whose username is among the given ones.
		 */
		private int listed(List<String> usernames) {
			// Counts with a List.contains scan for each listed user, so the cost grows with both
			// list sizes.
			int count = 0;
			for (EaseUser user : copyUserList) {
				if (usernames.contains(user.getUsername())) {
					count++;
				}
			}
			return count;
		}

	}

}
