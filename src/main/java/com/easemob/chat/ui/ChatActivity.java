/*
 * One chat screen, for a single peer or a group, built in code. onCreate reads the intent extras,
 * builds the page, gets the matching conversation and adds the message list and input row. The
 * activity listens for new messages only between onResume and onPause; both an incoming message
 * and a successful send call refresh, which marks the conversation read and reloads the adapter on
 * the UI thread. MessageAdapter draws each message and aligns it by whether the current user sent
 * it.
 */
package com.easemob.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.pridadex.R;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

/**
 * 聊天页：extras userId（环信 id 或群 id）、chatType（2 为群聊）、otherNick、otherHeadIcon
 */
public class ChatActivity extends BaseActivity implements EMChatManager.MessageListener {
	private String toChatUsername;
	private boolean isGroup;
	private String otherHeadIcon;
	private EMConversation conversation;
	private ArrayAdapter<EMMessage> adapter;
	private ListView listView;
	private EditText et_sendmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("userId");
		// A missing chatType defaults to 1, which means a single chat.
		isGroup = getIntent().getIntExtra("chatType", 1) == 2;
		otherHeadIcon = getIntent().getStringExtra("otherHeadIcon");
		String otherNick = getIntent().getStringExtra("otherNick");
		LinearLayout page = buildPage(otherNick);
		// 没有昵称时取群或成员资料
		if (TextUtils.isEmpty(otherNick)) {
			// R.id.title is the title view inside the EaseTitleBar that buildPage adds; MyUtils
			// fills it from the looked-up group or member.
			TextView title = (TextView) page.findViewById(R.id.title);
			if (isGroup)
				MyUtils.getInstance().getGroupInfo(this, toChatUsername, null, title);
			else
				MyUtils.getInstance().getMemberInfo(this, toChatUsername, null, title, false);
		}
		// The conversation type must match isGroup, so group messages and single messages are kept
		// in separate conversations.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername,
				isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);

		listView = new ListView(this);
		listView.setDivider(null);
		// Keeps the list scrolled to the newest message whenever refresh adds data.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Height 0 with weight 1 lets the list fill the space between the title bar and the input
		// row.
		page.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottom = new LinearLayout(this);
		et_sendmessage = new EditText(this);
		et_sendmessage.setId(R.id.et_sendmessage);
		bottom.addView(et_sendmessage, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button btn_send = new Button(this);
		btn_send.setId(R.id.btn_send);
		btn_send.setText("发送");
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		bottom.addView(btn_send);
		page.addView(bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().addMessageListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().removeMessageListener(this);
	}

	private void sendText() {
		String text = et_sendmessage.getText().toString();
		// Whitespace-only input is not sent; otherwise the text is sent untrimmed.
		if (TextUtils.isEmpty(text.trim()))
			return;
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		// Without this the message goes out as a single chat to an id that is really a group.
		if (isGroup)
			message.setChatType(EMMessage.ChatType.GroupChat);
		// The input is cleared at once, before the send result is known.
		et_sendmessage.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Posted to the UI thread because refresh changes the adapter.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Prompt.showToast(ChatActivity.this, "发送失败");
					}
				});
			}
		});
	}

	/**
	 * 重读会话并标为已读
	 */
	private void refresh() {
		// Marking everything read on each refresh keeps messages seen on this page from counting
		// as unread elsewhere.
		conversation.markAllMessagesAsRead();
		adapter.clear();
		adapter.addAll(conversation.getAllMessages());
	}

	@Override
	public void onMessage(EMMessage message) {
		// Called only while the activity is resumed, since the listener is removed in onPause.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/**
	 * 自己发的靠右；收到的左边显示头像（群聊时加发送者昵称）
	 */
	private class MessageAdapter extends ArrayAdapter<EMMessage> {
		MessageAdapter() {
			super(ChatActivity.this, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on every call, and convertView is not reused.
			EMMessage message = getItem(position);
			int padding = MyUtils.getInstance().dip2px(getContext(), 8);
			LinearLayout row = new LinearLayout(getContext());
			row.setPadding(padding, padding, padding, padding);
			LinearLayout content = new LinearLayout(getContext());
			content.setOrientation(LinearLayout.VERTICAL);
			TextView name = new TextView(getContext());
			TextView text = new TextView(getContext());
			text.setText(message.getText());
			// A message counts as one's own when its sender equals the current user; a null sender
			// is shown as received.
			if (message.getFrom() != null && message.getFrom().equals(EMChatManager.getInstance().getCurrentUser())) {
				row.setGravity(Gravity.RIGHT);
				content.addView(text);
			} else {
				int size = MyUtils.getInstance().dip2px(getContext(), 40);
				ImageView avatar = new ImageView(getContext());
				row.addView(avatar, size, size);
				// In a group, avatar and nick are looked up for each sender; in a single chat,
				// otherHeadIcon from the intent is used for every received message.
				if (isGroup) {
					content.addView(name);
					MyUtils.getInstance().getMemberInfo(getContext(), message.getFrom(), avatar, name, false);
				} else {
					MyUtils.getInstance().setImage(otherHeadIcon, avatar,
							MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
				}
				content.addView(text);
			}
			content.setPadding(padding, 0, padding, 0);
			row.addView(content);
			return row;
		}
	}
}
