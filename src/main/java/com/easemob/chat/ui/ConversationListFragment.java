/*
 * Lists chat conversations, newest first, and opens ChatActivity for the one tapped. refresh
 * rebuilds the list from every conversation the chat manager holds: chat rooms and conversations
 * without messages are dropped, and the rest are sorted by last message time. The fragment listens
 * for messages only between onResume and onPause. toChat passes names and avatars from local
 * caches when they are available, and ConversationAdapter builds one row per conversation.
 */
package com.easemob.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.MyGroup;
import com.easemob.easeui.domain.MyMember;
import com.easemob.easeui.utils.EaseUserUtils;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表（沟通记录），最新的在前
 */
public class ConversationListFragment extends Fragment implements EMChatManager.MessageListener {
	private ArrayAdapter<EMConversation> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		ListView listView = new ListView(getActivity());
		listView.setId(R.id.list);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		root.addView(listView);
		TextView emptyView = new TextView(getActivity());
		emptyView.setText("暂时没有沟通记录");
		emptyView.setGravity(Gravity.CENTER);
		root.addView(emptyView);
		// The empty view is shown while the adapter holds no items.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toChat(adapter.getItem(position));
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().addMessageListener(this);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().removeMessageListener(this);
	}

	@Override
	public void onMessage(EMMessage message) {
		// getActivity is null once the fragment is detached; the refresh is skipped then.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	private void refresh() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// The filter matters: both the comparator and getView read getLastMessage without a
			// null check.
			if (conversation.getLastMessage() != null && conversation.getType() != EMConversation.EMConversationType.ChatRoom)
				list.add(conversation);
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime(), r = rhs.getLastMessage().getMsgTime();
				// Sorts in descending order without subtracting longs. For example, times 2000 and
				// 1000 give -1, so the 2000 conversation comes first.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		adapter.clear();
		adapter.addAll(list);
	}

	private void toChat(EMConversation conversation) {
		// getUserName is the peer's id in a single chat and the group id in a group chat.
		String id = conversation.getUserName();
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("userId", id);
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			// 2 is the value ChatActivity reads as a group chat.
			intent.putExtra("chatType", 2);
			MyGroup group = MyApplication.groupMap.get(id);
			// Nick and avatar are passed only when cached; otherwise ChatActivity looks up the
			// title itself and shows no avatar for a group.
			if (group != null) {
				intent.putExtra("otherNick", group.getName());
				intent.putExtra("otherHeadIcon", group.getGroupavatar());
			}
		} else {
			MyMember member = EaseUserUtils.getMember(id);
			if (member != null) {
				intent.putExtra("otherNick", member.getUsername());
				intent.putExtra("otherHeadIcon", member.getAvatarurl());
			}
		}
		MyUtils.getInstance().startActivity(getActivity(), intent);
	}

	/**
	 * 头像、名称、最后一条消息、未读数
	 */
	private class ConversationAdapter extends ArrayAdapter<EMConversation> {
		ConversationAdapter() {
			super(getActivity(), 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMConversation conversation = getItem(position);
			int padding = MyUtils.getInstance().dip2px(getContext(), 10);
			int size = MyUtils.getInstance().dip2px(getContext(), 44);
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			ImageView avatar = new ImageView(getContext());
			avatar.setId(R.id.avatar);
			row.addView(avatar, size, size);
			LinearLayout texts = new LinearLayout(getContext());
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, padding, 0);
			TextView name = new TextView(getContext());
			name.setId(R.id.name);
			TextView message = new TextView(getContext());
			message.setId(R.id.message);
			message.setSingleLine(true);
			message.setText(conversation.getLastMessage().getText());
			texts.addView(name);
			texts.addView(message);
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView unread = new TextView(getContext());
			unread.setId(R.id.unread_msg_number);
			int count = conversation.getUnreadMsgCount();
			// Counts above 99 are capped in the text, so 150 shows as "99+".
			unread.setText(count > 99 ? "99+" : String.valueOf(count));
			// The badge is hidden at 0.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			row.addView(unread);
			// Name and avatar are filled by MyUtils, from group info for group chats and from
			// member info otherwise.
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat)
				MyUtils.getInstance().getGroupInfo(getContext(), conversation.getUserName(), avatar, name);
			else
				MyUtils.getInstance().getMemberInfo(getContext(), conversation.getUserName(), avatar, name, false);
			return row;
		}
	}
}
