/*
 * Opens the chat screens from the mall, from the agents screen and from direct intents, and checks
 * what they show and where they lead. The IM singletons and caches are the ones ChatTest clears
 * and seeds before each test. Messages go in through receive, and the tests read back list rows,
 * the extras of started intents, unread counts, stored settings and posted notifications.
 * conversation and findList are static helpers that GroupsTest also calls.
 */
package com.pridadex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ui.ChatActivity;
import com.easemob.chat.ui.ChatMainActivity_;
import com.easemob.chat.ui.ChatSettingsActivity;
import com.easemob.chat.ui.ConversationListFragment;
import com.easemob.chat.ui.GroupsActivity;
import com.easemob.chat.ui.NewFriendsMsgActivity;
import com.pridadex.R;
import com.pridadex.view.MyAgentActivity;
import com.pridadex.view.VcatShopActivity_;
import com.pridadex.view.fragment.ShopRecommendFragment;
import com.pridadex.view.MyAgentActivity_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatScreensTest extends ChatTest {

    /** J6: the mall's friends tile opens the chat home once chat is logged in; it lists its entries and the conversations. */
    @Test
    public void chatHomeOpensGroupsNoticesAndSettings() {
        // The friends tile sits in the ShopRecommendFragment's view, so the mall's fragments are
        // searched for it. f.getView() is read only for that fragment type.
        FragmentActivity mall = Robolectric.buildActivity(VcatShopActivity_.class).setup().get();
        View friends = null;
        for (Fragment f : mall.getSupportFragmentManager().getFragments())
            if (f instanceof ShopRecommendFragment) friends = f.getView().findViewById(R.id.ll_friends);
        // Before signIn the chat is not logged in. The tap only shows the still-logging-in toast
        // and starts nothing.
        friends.performClick();
        assertEquals("聊天正在登录中，请稍后再试", toast());
        assertNull(shadowOf(mall).peekNextStartedActivity());
        signIn();
        // One message from h2001 gives the chat home a single conversation row, which the count
        // below checks.
        receive("在吗", "h2001", "h1001", EMMessage.ChatType.Chat);
        friends.performClick();
        Activity home = follow(mall);
        assertEquals(ChatMainActivity_.class, home.getClass());
        List<String> shown = texts(home.getWindow().getDecorView());
        // On failure the assertion message is the list of texts found, to show what was on screen.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("聊天", "群聊", "系统通知", "聊天设置")));
        ListView list = (ListView) home.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        String[] entries = { "群聊", "系统通知", "聊天设置" };
        Class<?>[] screens = { GroupsActivity.class, NewFriendsMsgActivity.class, ChatSettingsActivity.class };
        // Each entry is found by its visible text, and assertNext is expected to check the screen
        // at the same index in screens.
        for (int i = 0; i < entries.length; i++) {
            withText(home.getWindow().getDecorView(), entries[i]).performClick();
            assertNext(home, screens[i]);
        }
    }

    /** J7: the conversation list skips chat rooms, shows names, last texts and unread counts, and opens the chat. */
    @Test
    public void conversationListOpensTheChat() {
        signIn();
        // g1 is put in the group cache, so its row shows the cached name instead of the id.
        group("g1", "小桔子的茶友群", true, 3, 200);
        receive("你好", "h2001", "h1001", EMMessage.ChatType.Chat);
        receive("在吗", "h2001", "h1001", EMMessage.ChatType.Chat);
        receive("大家好", "h2101", "g1", EMMessage.ChatType.GroupChat);
        // The ChatRoom message must not be listed, which leaves two rows: h2001's chat and g1.
        receive("直播开始", "h3001", "room1", EMMessage.ChatType.ChatRoom);
        FragmentActivity host = Robolectric.buildActivity(MyAgentActivity_.class).setup().get();
        ListView list = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (f instanceof ConversationListFragment) list = (ListView) f.getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        List<List<String>> rows = new ArrayList<>();
        // The test does not fix the row order. single records which index holds 张三's chat, and the
        // group row is then at 1 - single.
        int single = -1;
        for (int i = 0; i < 2; i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
            if (rows.get(i).contains("张三")) single = i;
        }
        // Each row reads name, last text and unread count. h2001 sent two unread messages and g1
        // had one.
        assertTrue(rows.toString(), rows.contains(java.util.Arrays.asList("张三", "在吗", "2")));
        assertTrue(rows.toString(), rows.contains(java.util.Arrays.asList("小桔子的茶友群", "大家好", "1")));

        // The one-to-one row passes the contact id as userId and the cached member name as
        // otherNick.
        list.performItemClick(null, single, 0);
        Intent chat = assertNext(host, ChatActivity.class);
        assertEquals("h2001", chat.getStringExtra("userId"));
        assertEquals("张三", chat.getStringExtra("otherNick"));
        list.performItemClick(null, 1 - single, 0);
        chat = shadowOf(host).getNextStartedActivity();
        assertEquals("g1", chat.getStringExtra("userId"));
        // Both rows open ChatActivity; the group row is told apart by chatType 2 and by g1 as
        // userId.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("小桔子的茶友群", chat.getStringExtra("otherNick"));
    }

    /** J8: one-to-one chat shows the conversation, marks it read and sends text; blank text is not sent. */
    @Test
    public void oneToOneChatShowsReadsAndSends() {
        signIn();
        receive("在吗", "h2001", "h1001", EMMessage.ChatType.Chat);
        // The single received message counts as unread before the chat opens.
        assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
        Intent intent = intent(ChatActivity.class)
                .putExtra("userId", "h2001").putExtra("otherNick", "张三").putExtra("otherHeadIcon", server.url() + "/img/a.png");
        ChatActivity chat = start(ChatActivity.class, intent);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("张三"));
        // Opening the chat marks its conversation read, so the global unread count drops to 0.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
        ListView list = findList(chat);
        assertEquals(1, list.getAdapter().getCount());

        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        // Text of spaces only is not sent: the conversation still holds just the received message.
        input.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(1, conversation("h2001").getAllMessages().size());
        input.setText("你好，在的");
        chat.findViewById(R.id.btn_send).performClick();
        // The list may update after the click returns, so the test idles until two rows show
        // before reading the last message.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        EMMessage sent = conversation("h2001").getLastMessage();
        assertEquals("你好，在的", sent.getText());
        assertEquals("h1001", sent.getFrom());
        assertEquals(EMMessage.ChatType.Chat, sent.getChatType());
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        // a message arriving while the chat is open shows at once and stays read
        receive("好的", "h2001", "h1001", EMMessage.ChatType.Chat);
        // A message received while the chat is open is added to the list and does not raise the
        // unread count.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 3));
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    /** J18 (and the way to J16): the agents' popup opens the notices and the chat settings. */
    @Test
    public void agentPopupOpensNoticesAndSettings() {
        MyAgentActivity_ agents = Robolectric.buildActivity(MyAgentActivity_.class).setup().get();
        agents.findViewById(R.id.right_layout).performClick();
        // field reads the popupWindow member declared on MyAgentActivity, not on the generated
        // subclass that was built.
        PopupWindow popup = field(agents, MyAgentActivity.class, "popupWindow");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_notice).performClick();
        assertNext(agents, NewFriendsMsgActivity.class);
        popup.getContentView().findViewById(R.id.tv_setting).performClick();
        // peek leaves the intent queued, so follow can still open the settings screen that the
        // popup started.
        assertEquals(ChatSettingsActivity.class.getName(), shadowOf(agents).peekNextStartedActivity().getComponent().getClassName());
        chatSettingsAreKept(follow(agents));
    }

    /** J18: chat settings start switched on, keep what the user switches, and say how a received message is notified. */
    private void chatSettingsAreKept(Activity settings) {
        // With nothing stored yet, the sound and notification switches start checked.
        CheckBox sound = (CheckBox) settings.findViewById(R.id.switch_sound);
        assertTrue(sound.isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.switch_notification)).isChecked());
        sound.performClick();
        // The choice is written at once to the chat_settings prefs under key sound, whose default
        // is true.
        assertFalse(settings.getSharedPreferences("chat_settings", Context.MODE_PRIVATE).getBoolean("sound", true));
        // A newly built settings screen reads the stored values: sound stays off and vibrate stays
        // on.
        Activity again = Robolectric.buildActivity(ChatSettingsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.switch_sound)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.switch_vibrate)).isChecked());

        NotificationManager manager = (NotificationManager) again.getSystemService(Context.NOTIFICATION_SERVICE);
        receive("在吗", "h2001", "h1001", EMMessage.ChatType.Chat);
        // A received message posts a notification titled with the sender's cached name and showing
        // the text.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("张三", shadowOf(n).getContentTitle());
        assertEquals("在吗", shadowOf(n).getContentText());
        // With sound switched off, the notification's channel has no sound but still vibrates.
        assertNull(manager.getNotificationChannel(n.getChannelId()).getSound());
        assertTrue(manager.getNotificationChannel(n.getChannelId()).shouldVibrate());
        // Clearing first means the count of 0 after the next message shows that nothing was posted
        // once notifications were switched off.
        manager.cancelAll();
        again.findViewById(R.id.switch_notification).performClick();
        receive("还在吗", "h2001", "h1001", EMMessage.ChatType.Chat);
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * Looks up a conversation by id in the IM manager's map; the result is null when there is
     * none.
     */
    static EMConversation conversation(String id) {
        return EMChatManager.getInstance().getAllConversations().get(id);
    }

    /**
     * Depth-first search from the window's decor view; the first ListView in child order wins, and
     * null comes back when the screen has none.
     */
    static ListView findList(Activity a) {
        return findList(a.getWindow().getDecorView());
    }

    private static ListView findList(android.view.View v) {
        // The view itself is checked before its children, so a ListView nested inside another is
        // never reached.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
