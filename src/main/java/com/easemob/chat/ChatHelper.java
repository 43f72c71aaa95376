/*
 * Shared chat helper, used as the single static instance. init registers, once, a listener that
 * stores incoming group join applications in InviteMessgeDao and a listener that shows a system
 * notification for each new message. login saves the user id, signs in and, on success, posts for
 * the joined groups. GetJoinGroupsResponse then caches those groups in MyApplication.groupMap and
 * saves them as local chat groups. getContactList builds EaseUser entries from the chat contact
 * names and fills in nick and avatar from MyApplication.memberMap. The listeners read the
 * appContext field when an event arrives, so init must have set it first.
 */
package com.easemob.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.domain.InviteMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.domain.MyGroup;
import com.easemob.easeui.domain.MyGroupMember;
import com.easemob.easeui.domain.MyMember;
import com.easemob.easeui.utils.EaseUserUtils;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信聊天：登录登出、联系人、入群申请
 */
public class ChatHelper {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final ChatHelper instance = new ChatHelper();
	private Context appContext;

	public static ChatHelper getInstance() {
		return instance;
	}

	/**
	 * 入群申请存入 InviteMessgeDao，未读数加一；新消息按聊天设置通知
	 */
	public void init(Context context) {
		// Listeners are added only on the first call. Later calls only replace appContext, which
		// both listeners read at event time.
		if (appContext == null) {
			EMGroupManager.getInstance().addApplicationListener(new EMGroupManager.ApplicationListener() {
				@Override
				public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
					InviteMessgeDao dao = new InviteMessgeDao(appContext);
					InviteMessage message = new InviteMessage();
					message.setFrom(applicant);
					message.setGroupId(groupId);
					message.setGroupName(groupName);
					message.setTime(System.currentTimeMillis());
					message.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
					dao.saveMessage(message);
					// The count is raised by reading the stored value and writing back value plus
					// one.
					dao.saveUnreadMessageCount(dao.getUnreadMessagesCount() + 1);
				}
			});
			EMChatManager.getInstance().addMessageListener(new EMChatManager.MessageListener() {
				@Override
				public void onMessage(EMMessage message) {
					notifyNewMessage(message);
				}
			});
		}
		appContext = context.getApplicationContext();
	}

	/**
	 * 聊天设置（ChatSettingsActivity）的新消息通知、声音、震动
	 */
	private void notifyNewMessage(EMMessage message) {
		// Same file, keys and default of true as ChatSettingsActivity, so an unchecked box there
		// turns the matching behaviour off here.
		SharedPreferences settings = appContext.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
		if (!settings.getBoolean("notification", true))
			return;
		boolean sound = settings.getBoolean("sound", true);
		boolean vibrate = settings.getBoolean("vibrate", true);
		// The title is the member's username when known, otherwise the raw sender id.
		MyMember member = EaseUserUtils.getMember(message.getFrom());
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(appContext).setSmallIcon(R.drawable.logo)
				.setContentTitle(member != null ? member.getUsername() : message.getFrom())
				.setContentText(message.getText()).setAutoCancel(true)
				.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
		// The channel id encodes both flags. For example, sound off with vibration on gives
		// "chat_false_true", so each combination keeps its own fixed settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 8.0 起声音和震动属于通知渠道，渠道建好后不能再改：每种组合一个渠道
			NotificationChannel channel = new NotificationChannel("chat_" + sound + "_" + vibrate, "聊天消息",
					NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound)
				channel.setSound(null, null);
			channel.enableVibration(vibrate);
			manager.createNotificationChannel(channel);
			builder.setChannelId(channel.getId());
		}
		// The notification id is the sender's hashCode, so a new message from the same sender
		// replaces that sender's previous notification.
		manager.notify(message.getFrom().hashCode(), builder.build());
	}

	/**
	 * 登录环信，成功后取已加入的群
	 */
	public void login(final Activity activity, String huanId, String pwd, MyPref_ pref) {
		// The id is stored before the login result arrives, so it is saved even when login fails.
		pref.huanId().put(huanId);
		EMChatManager.getInstance().login(huanId, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The joined groups are fetched only after a successful login; failures are only
				// logged.
				HttpUtils.post(activity, UrlUtils.getInstance().URL_GETJOINGROUPS(), new GetJoinGroupsResponse(activity));
			}

			@Override
			public void onError(int code, String message) {
				MyUtils.getInstance().log("环信登录失败：" + message);
			}
		});
	}

	/**
	 * callback.onSuccess runs right after logout and the deletion of all conversations; a null
	 * callback is allowed.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		EMChatManager.getInstance().deleteAllConversation();
		if (callback != null)
			callback.onSuccess();
	}

	public boolean isLoggedIn() {
		// Login state is judged only by whether a current user is set.
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public String getCurrentUsernName() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	/**
	 * 环信好友，昵称头像取自 memberMap
	 */
	public Map<String, EaseUser> getContactList() {
		// Every contact name gets an entry; nick and avatar stay unset when memberMap has no such
		// member.
		Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();
		for (String username : EMContactManager.getInstance().getContactUserNames()) {
			EaseUser user = new EaseUser(username);
			MyMember member = MyApplication.memberMap.get(username);
			if (member != null) {
				user.setNick(member.getUsername());
				user.setAvatar(member.getAvatarurl());
			}
			contacts.put(username, user);
		}
		return contacts;
	}

	/**
	 * 已加入的群存入 groupMap 和环信本地群
	 */
	private class GetJoinGroupsResponse extends MyResponseHandler2 {
		public GetJoinGroupsResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			// The "data" field is parsed as a list of groups; if parsing yields null, nothing is
			// cached or saved.
			List<MyGroup> groups = JSONObject.parseArray(jsonObject.getString("data"), MyGroup.class);
			if (groups == null)
				return;
			for (MyGroup myGroup : groups) {
				MyApplication.groupMap.put(myGroup.getGroupid(), myGroup);
				// Each group is saved locally with its name as nick and the huan ids of its
				// members, or an empty list when there are no affiliations.
				EMGroup group = new EMGroup(myGroup.getGroupid());
				group.setNick(myGroup.getName());
				List<String> members = new ArrayList<String>();
				if (myGroup.getAffiliations() != null) {
					for (MyGroupMember member : myGroup.getAffiliations())
						members.add(member.getHuanid());
				}
				group.setMembers(members);
				EMGroupManager.getInstance().saveGroup(group);
			}
		}
	}
}
