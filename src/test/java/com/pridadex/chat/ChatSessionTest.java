/*
 * Follows the chat session through the main screen's life. The session signs in from the shop
 * info, fills both group caches from the server and refreshes the unread badge on each resume, and
 * the login screen's logout ends it.
 */
package com.pridadex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.view.LoginActivity_;
import com.pridadex.view.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatSessionTest extends ChatTest {

    /**
     * J5: once the main screen has the shop info, the chat logs in as the shop's IM id and fetches the joined groups into
     * both group caches; the shop tab's badge counts unread chats without chat rooms when the screen resumes; the app's
     * logout ends the chat session.
     */
    @Test
    public void sessionFollowsTheShopAndTheBadgeSkipsChatRooms() {
        Intent intent = intent(MainActivity_.class)
                .putExtra("token", "tk-1").putExtra("huanId", "h1001");
        // The token and huanId extras give the main screen the shop info it needs. The chat login
        // and the group fetch start from setup.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, intent).setup();
        MainActivity_ main = controller.get();
        // g2 showing up in groupMap marks the end of the group fetch, after which the login and
        // both caches are checked.
        assertTrue(idleUntil(() -> MyApplication.groupMap.containsKey("g2")));
        assertTrue(ChatHelper.getInstance().isLoggedIn());
        assertEquals("h1001", EMChatManager.getInstance().getCurrentUser());
        assertEquals("h1001", new MyPref_(main).huanId().get());
        assertNotNull(server.last("/getJoinGroups"));
        // Server data sets g1 as owned, and g2's nick reaches the IM group manager's copy.
        assertTrue(MyApplication.groupMap.get("g1").isOwner());
        assertEquals("大橙子战队", EMGroupManager.getInstance().getGroup("g2").getNick());
        TextView badge = (TextView) main.findViewById(R.id.tv_messageNum);
        assertEquals(View.GONE, badge.getVisibility());

        receive("在吗", "h2001", "h1001", EMMessage.ChatType.Chat);
        receive("大家好", "h2101", "g1", EMMessage.ChatType.GroupChat);
        // If room messages counted, the badge would read 11 after these nine. It reads 2: one chat
        // and one group message.
        for (int i = 0; i < 9; i++)
            receive("直播开始", "h3001", "room1", EMMessage.ChatType.ChatRoom);
        // The badge is recomputed when the screen resumes, so each check drives a pause and resume
        // first.
        controller.pause().resume();
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // Eight more from h2001 make ten unread non-room messages, and the badge shows that as "…"
        // instead of a number.
        for (int i = 0; i < 8; i++)
            receive("还在吗", "h2001", "h1001", EMMessage.ChatType.Chat);
        controller.pause().resume();
        idleUntil(() -> badge.getText().toString().equals("…"));
        assertEquals("…", badge.getText().toString());
        // Marking every non-room conversation read brings the count to 0 and hides the badge,
        // though the room messages stay unread.
        for (EMConversation c : EMChatManager.getInstance().getAllConversations().values())
            if (c.getType() != EMConversation.EMConversationType.ChatRoom) c.markAllMessagesAsRead();
        controller.pause().resume();
        idleUntil(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());

        // Login with removeToken true acts as logout. It ends the chat session and empties the
        // conversations and the group cache.
        Intent logout = intent(LoginActivity_.class).putExtra("removeToken", true);
        Robolectric.buildActivity(LoginActivity_.class, logout).setup();
        assertFalse(ChatHelper.getInstance().isLoggedIn());
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
        assertTrue(MyApplication.groupMap.isEmpty());
    }
}
