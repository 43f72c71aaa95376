/*
 * Drives the join-request screen under Robolectric: applications enter through the group manager,
 * the invite-message DAO stores them, and the screen's views show, agree, ignore and clear them.
 * Each step is checked against the DAO, the stub server's recorded requests and the static group
 * and member caches on MyApplication. The second test saves the screen's instance state, empties
 * both caches, and rebuilds the screen from the saved bundle to see them refilled.
 */
package com.pridadex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMGroupManager;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.domain.InviteMessage;
import com.easemob.chat.domain.InviteMessage.InviteMesageStatus;
import com.easemob.chat.ui.NewFriendsMsgActivity;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NewFriendsMsgTest extends ChatTest {

    /** J16: join requests are stored with an unread count; agree and ignore keep their status; clear all empties the list. */
    @Test
    public void joinRequestsAreAgreedIgnoredAndCleared() {
        signIn();
        group("g1", "小桔子的茶友群", true, 3, 200);
        EMGroupManager.getInstance().receiveApplication("g1", "小桔子的茶友群", "h2001", "想加入");
        EMGroupManager.getInstance().receiveApplication("g1", "小桔子的茶友群", "h3001", "想加入");
        InviteMessgeDao dao = new InviteMessgeDao(RuntimeEnvironment.getApplication());
        // Two applications from different users to the same group count as two unread messages
        // before the screen exists.
        assertEquals(2, dao.getUnreadMessagesCount());

        NewFriendsMsgActivity screen = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        // Opening the screen alone takes the unread count from 2 to 0, so setup() has to run
        // before this check.
        assertEquals(0, dao.getUnreadMessagesCount());
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the request received last; the rows are built with getView, as the list in a
        // test is not laid out.
        View newest = list.getAdapter().getView(0, null, list);
        List<String> shown = texts(newest);
        assertEquals(Arrays.asList("赵六", "申请加入群"), shown.subList(0, 2));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("群名称：小桔子的茶友群", "群人数：3/200", "忽略", "同意")));

        // Ignore is clicked on row 0 and agree on row 1, so the two rows end in different states,
        // checked both on screen and in the DAO.
        newest.findViewById(R.id.tv_ignore).performClick();
        View older = list.getAdapter().getView(1, null, list);
        older.findViewById(R.id.user_state).performClick();
        // Agreeing is asynchronous, so the looper is idled until the success toast shows before
        // the server request is read.
        assertTrue(idleUntil(() -> "添加成功".equals(toast())));
        assertEquals("g1", server.last("/addUserToGroup").param("groupid"));
        // The agreed row belongs to h2001, the first applicant, sent as a JSON array holding one
        // id.
        assertEquals("[\"h2001\"]", server.last("/addUserToGroup").param("huanids"));
        // The cached member count goes from 3, as given to group() above, to 4 after the agree.
        assertEquals(4, MyApplication.groupMap.get("g1").getAffiliations_count());
        List<String> ignored = texts(list.getAdapter().getView(0, null, list));
        assertTrue(ignored.contains("已忽略") && !ignored.contains("同意"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("已同意"));
        // The DAO lists in the opposite order to the adapter: index 0 is the agreed request from
        // h2001, index 1 the ignored one from h3001.
        List<InviteMessage> stored = dao.getMessagesList();
        assertEquals(InviteMesageStatus.AGREED, stored.get(0).getStatus());
        assertEquals(InviteMesageStatus.IGNORE, stored.get(1).getStatus());

        screen.findViewById(R.id.iv_remove).performClick();
        // Clearing is confirmed through tv_bt1 of the dialog that iv_remove opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bt1).performClick();
        assertEquals("清空成功", toast());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(dao.getMessagesList().isEmpty());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("暂时没有相关消息"));
    }

    /** J16: recreated from its saved state, the screen restores both the group and the member cache. */
    @Test
    public void joinRequestsRestoreBothCaches() {
        group("g1", "小桔子的茶友群", true, 3, 200);
        Bundle saved = new Bundle();
        Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().saveInstanceState(saved);
        MyApplication.groupMap = new HashMap<>(); // a new process starts with empty caches
        MyApplication.memberMap = new HashMap<>();
        // setup(saved) hands the bundle to the new screen; both caches were emptied just before,
        // so the entries checked below come from restoring the saved state.
        Robolectric.buildActivity(NewFriendsMsgActivity.class).setup(saved);
        assertEquals("小桔子的茶友群", MyApplication.groupMap.get("g1").getName());
        assertEquals("张三", MyApplication.memberMap.get("h2001").getUsername());
    }
}
