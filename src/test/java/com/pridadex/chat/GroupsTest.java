/*
 * Checks the group screens: the created and joined lists, the group chat, restoring both caches
 * from saved state, applying to join, creating and editing a group, the avatar camera path, and
 * picking contacts to add, ban or unban. Most tests seed the IM group manager and the group cache
 * through ChatTest.group before the screen is built. They then read back started intents, result
 * intents and the requests seen by the local server. Picking screens return their choice as the
 * newmembers string array in the result intent.
 */
package com.pridadex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ui.ChatActivity;
import com.easemob.chat.ui.GroupListActivity_;
import com.easemob.chat.ui.GroupPickContactsActivity;
import com.easemob.chat.ui.GroupPickContactsActivity2;
import com.easemob.chat.ui.GroupsActivity;
import com.easemob.chat.ui.NewGroupActivity;
import com.easemob.easeui.domain.MyGroup;
import com.easemob.easeui.domain.MyGroupMember;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GroupsTest extends ChatTest {

    /** J10 + J9: my groups split into created and joined; a row opens the group chat, where text is sent to the group. */
    @Test
    public void myGroupsOpenTheGroupChat() {
        signIn();
        // g7 has an IM group but no cache entry, so it is listed in neither section. g1 is cached
        // as owned and g2 as joined.
        for (String[] g : new String[][] { { "g1", "小桔子的茶友群" }, { "g2", "大橙子战队" }, { "g7", "没有资料的群" } }) {
            EMGroup e = new EMGroup(g[0]);
            e.setNick(g[1]);
            EMGroupManager.getInstance().saveGroup(e);
        }
        group("g1", "小桔子的茶友群", true, 3, 200);
        group("g2", "大橙子战队", false, 2, 500);
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        LinearLayout mine = (LinearLayout) groups.findViewById(R.id.ll_mineGroup);
        LinearLayout joined = (LinearLayout) groups.findViewById(R.id.ll_addGroup);
        // Each section holds exactly one row, with its group name as the only visible text.
        assertEquals(Arrays.asList("小桔子的茶友群"), texts(mine));
        assertEquals(Arrays.asList("大橙子战队"), texts(joined));
        assertEquals(View.VISIBLE, groups.findViewById(R.id.tv_mineGroup).getVisibility());

        // rl_add leads to the list of groups to join, and rl_create to the new-group form.
        groups.findViewById(R.id.rl_add).performClick();
        assertNext(groups, GroupListActivity_.class);
        groups.findViewById(R.id.rl_create).performClick();
        assertNext(groups, NewGroupActivity.class);

        // A joined row opens ChatActivity with chatType 2 and the group id as userId.
        joined.getChildAt(0).performClick();
        Intent next = shadowOf(groups).peekNextStartedActivity();
        assertEquals(2, next.getIntExtra("chatType", 0));
        assertEquals("g2", next.getStringExtra("userId"));
        ChatActivity chat = (ChatActivity) follow(groups);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("大橙子战队"));
        receive("欢迎新人", "h2101", "g2", EMMessage.ChatType.GroupChat);
        ListView list = ChatScreensTest.findList(chat);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        // The row shows the sender's cached name 王五, taken from the member cache, and then the
        // text.
        assertEquals(Arrays.asList("王五", "欢迎新人"), texts(list.getAdapter().getView(0, null, list)));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("谢谢");
        chat.findViewById(R.id.btn_send).performClick();
        EMMessage sent = ChatScreensTest.conversation("g2").getLastMessage();
        assertEquals("谢谢", sent.getText());
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        // The group message received with the chat open leaves the unread count at 0.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    /** J10: recreated from its saved state, the screen restores both the group and the member cache. */
    @Test
    public void myGroupsRestoreBothCaches() {
        group("g1", "小桔子的茶友群", true, 3, 200);
        Bundle saved = new Bundle();
        // The saved state is expected to carry both caches. They are emptied after the save, and
        // the second setup must refill them from the bundle.
        Robolectric.buildActivity(GroupsActivity.class).setup().saveInstanceState(saved);
        MyApplication.groupMap = new HashMap<>(); // a new process starts with empty caches
        MyApplication.memberMap = new HashMap<>();
        Robolectric.buildActivity(GroupsActivity.class).setup(saved);
        assertEquals("小桔子的茶友群", MyApplication.groupMap.get("g1").getName());
        // h2001 came from the member cache that resetChat filled, and it is restored along with
        // the group.
        assertEquals("张三", MyApplication.memberMap.get("h2001").getUsername());
    }

    /** J11: groups open to invites; joined and full ones cannot be applied for; applying sends the group id. */
    @Test
    public void applyToJoinAGroup() {
        // No reply is set, and the default groups are expected to give four rows: the first
        // already joined, the third full and the fourth, g4, open.
        Activity screen = Robolectric.buildActivity(GroupListActivity_.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The adapter is set only after the groups arrive, so waiting for it waits for the load.
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(Arrays.asList("小桔子的茶友群", "小桔子的茶友群，欢迎店主们交流。", "群人数：3/200", "已入群"),
                texts(list.getAdapter().getView(0, null, list)));
        View full = list.getAdapter().getView(2, null, list);
        assertEquals("已满员", ((TextView) full.findViewById(R.id.tv_apply)).getText().toString());
        // A full group's button has no click listener, so no application can be made.
        assertFalse(full.findViewById(R.id.tv_apply).hasOnClickListeners());
        View open = list.getAdapter().getView(3, null, list);
        assertEquals("申请入群", ((TextView) open.findViewById(R.id.tv_apply)).getText().toString());
        open.findViewById(R.id.tv_apply).performClick();
        assertTrue(idleUntil(() -> "申请成功".equals(toast())));
        // Applying sends the row's groupid, here g4, and then shows the success toast.
        assertEquals("g4", server.last("/applyForGroup").param("groupid"));
    }

    /** J11: with no group open to invites the screen says so. */
    @Test
    public void noGroupToJoin() {
        // The only group has allowinvites false, so it is filtered out and the list is empty.
        server.reply("/vcat-api/v1/api/getGroups", "{\"status\":1,\"data\":[{\"groupid\":\"g5\",\"name\":\"内部群\",\"allowinvites\":false}]}");
        Activity screen = Robolectric.buildActivity(GroupListActivity_.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertTrue(texts(list.getEmptyView()).contains("暂时没有群可以加入"));
    }

    /** J12 + J14 (create mode): name required, member limit picked, contacts picked, group created. */
    @Test
    public void createAGroup() {
        signIn();
        NewGroupActivity screen = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
        TextView num = (TextView) screen.findViewById(R.id.tv_num);
        // A new group starts with a member limit of 200.
        assertEquals("200", num.getText().toString());
        // Saving without a name shows a dialog saying the name is required, and nothing is
        // started.
        screen.findViewById(R.id.bt_right).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("群组名称不能为空"));
        assertNullNext(screen);

        ((EditText) screen.findViewById(R.id.edit_group_name)).setText("新茶友群");
        ((EditText) screen.findViewById(R.id.edit_group_introduction)).setText("一起喝茶");
        // rl_num opens the limit dialog with the current value checked. Picking 500 sets tv_num
        // and closes the dialog.
        screen.findViewById(R.id.rl_num).performClick();
        Dialog limits = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.CompoundButton) limits.findViewById(R.id.rb_200)).isChecked());
        limits.findViewById(R.id.rb_500).performClick();
        assertEquals("500", num.getText().toString());
        assertFalse(limits.isShowing());

        // With a name set, the save button first opens contact picking for a result.
        screen.findViewById(R.id.bt_right).performClick();
        Activity pick = follow(screen);
        assertEquals(GroupPickContactsActivity.class, pick.getClass());
        ListView list = (ListView) pick.findViewById(R.id.list);
        // Of the four contacts seeded in resetChat, the count 3 leaves out h1000, the parent.
        assertEquals("社群成员(3)", ((TextView) pick.findViewById(R.id.tv_personNum)).getText().toString());
        assertEquals(4, list.getAdapter().getCount()); // the spacer and three contacts, the parent left out
        ((CheckBox) pick.findViewById(R.id.checkbox)).performClick();
        // After the select-all box checks all three contacts, confirming finishes the picker with
        // their ids as newmembers.
        pick.findViewById(R.id.bt_right).performClick();
        assertTrue(pick.isFinishing());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals(new HashSet<>(Arrays.asList("h2001", "h2101", "h3001")), new HashSet<>(Arrays.asList(picked.getStringArrayExtra("newmembers"))));

        // Hands the picker's result back to the form as the answer to its pending request. The
        // form then sends the create request and finishes.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("添加成功", toast());
        // The request carries the form values, the chosen limit and h1001 as owner. members is
        // checked only by contains, so the test does not fix its format.
        shopserver.ShopServer.Request sent = server.last("/creatChatGroupsWithoutAvatar");
        assertEquals("新茶友群", sent.param("groupname"));
        assertEquals("一起喝茶", sent.param("desc"));
        assertEquals("500", sent.param("maxusers"));
        assertEquals("h1001", sent.param("owner"));
        assertTrue(sent.param("members"), sent.param("members").contains("h2001") && sent.param("members").contains("h2101"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** J12: a photo taken for the avatar goes to the crop, also when the camera answers with an empty intent. */
    @Test
    public void cameraPhotoGoesToTheCrop() {
        // rl_updateAvatar opens a choice dialog, and rl_photo starts the camera with an
        // EXTRA_OUTPUT Uri for the photo.
        NewGroupActivity screen = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
        screen.findViewById(R.id.rl_updateAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_photo).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Even with an empty result intent, the crop gets the camera's EXTRA_OUTPUT Uri as its
        // data.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    /**
     * Fails if the activity has started anything, and takes the intent off the queue when there is
     * one.
     */
    private static void assertNullNext(Activity a) {
        org.junit.Assert.assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** J13: editing shows the group's data and saves it to the server and the group cache. */
    @Test
    public void editGroupInfo() {
        signIn();
        group("g1", "小桔子的茶友群", true, 3, 200);
        // A groupId extra turns the form into edit mode, filled from cached group g1.
        NewGroupActivity screen = start(NewGroupActivity.class, intent(NewGroupActivity.class).putExtra("groupId", "g1"));
        assertEquals("修改群资料", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        EditText name = (EditText) screen.findViewById(R.id.edit_group_name);
        assertEquals("小桔子的茶友群", name.getText().toString());
        assertEquals("简介", ((EditText) screen.findViewById(R.id.edit_group_introduction)).getText().toString());
        assertEquals("200", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
        name.setText("小桔子茶馆");
        // Saving sends groupid and the new name, updates the cached group's name and finishes with
        // groupName in the result.
        screen.findViewById(R.id.bt_right).performClick();
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("g1", server.last("/modifyChatGroupsWithoutAvatar").param("groupid"));
        assertEquals("小桔子茶馆", server.last("/modifyChatGroupsWithoutAvatar").param("groupname"));
        assertEquals("小桔子茶馆", MyApplication.groupMap.get("g1").getName());
        assertEquals("小桔子茶馆", shadowOf(screen).getResultIntent().getStringExtra("groupName"));
    }

    /** J14: adding members keeps existing members locked; banning lists members and skips the banned ones. */
    @Test
    public void pickContactsToAddOrBan() {
        signIn();
        EMGroup g1 = new EMGroup("g1");
        // The IM group has h1001, h2001 and h2101 as members, so of the contacts only h3001 (赵六)
        // is new.
        g1.setMembers(Arrays.asList("h1001", "h2001", "h2101"));
        EMGroupManager.getInstance().saveGroup(g1);
        MyGroup group = group("g1", "小桔子的茶友群", true, 3, 200);

        Activity add = start(GroupPickContactsActivity.class, intent(GroupPickContactsActivity.class).putExtra("groupId", "g1"));
        ListView list = (ListView) add.findViewById(R.id.list);
        // One spacer row plus three contacts; rows 1 to 3 are the contacts.
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 1; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean member = !texts(row).contains("赵六");
            // Existing members show checked and stay checked after setChecked(false), while 赵六
            // stays unchecked.
            assertEquals(member, ((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
            ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(false);
            assertEquals(member, ((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        }
        ((CheckBox) add.findViewById(R.id.checkbox)).performClick();
        // Select-all then confirm returns only h3001, since the others are already members.
        add.findViewById(R.id.bt_right).performClick();
        assertEquals(Arrays.asList("h3001"), Arrays.asList(shadowOf(add).getResultIntent().getStringArrayExtra("newmembers")));

        // In the group cache, h2001 is a plain member and h2101 is banned.
        for (String id : new String[] { "h2001", "h2101" }) {
            MyGroupMember m = new MyGroupMember();
            m.setHuanid(id);
            m.setBanned(id.equals("h2101"));
            group.getAffiliationMap().put(id, m);
        }
        Activity ban = start(GroupPickContactsActivity.class,
                intent(GroupPickContactsActivity.class).putExtra("groupId", "g1").putExtra("isBand", true));
        // isBand true switches the same screen to banning. Both cached members are counted, but
        // select-all returns only h2001 because h2101 is already banned.
        assertEquals("设置禁言", ((TextView) ban.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("群成员(2)", ((TextView) ban.findViewById(R.id.tv_personNum)).getText().toString());
        ((CheckBox) ban.findViewById(R.id.checkbox)).performClick();
        ban.findViewById(R.id.bt_right).performClick();
        assertEquals(Arrays.asList("h2001"), Arrays.asList(shadowOf(ban).getResultIntent().getStringArrayExtra("newmembers")));
    }

    /** J15: unbanning lists only banned members and returns the picked ones; the search filters by name. */
    @Test
    public void unbanMembers() {
        signIn();
        MyGroup group = group("g1", "小桔子的茶友群", true, 3, 200);
        // Both cached members are banned, so both are listed for unbanning.
        for (String id : new String[] { "h2001", "h2101" }) {
            MyGroupMember m = new MyGroupMember();
            m.setHuanid(id);
            m.setBanned(true);
            group.getAffiliationMap().put(id, m);
        }
        Activity screen = start(GroupPickContactsActivity2.class,
                intent(GroupPickContactsActivity2.class).putExtra("groupId", "g1"));
        assertEquals("解除禁言", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("群成员(2)", ((TextView) screen.findViewById(R.id.tv_personNum)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Row order is not fixed. wang is the index, 1 or 2, of 王五's row, and 3 - wang is the
        // other member's.
        int wang = texts(list.getAdapter().getView(1, null, list)).contains("王五") ? 1 : 2;
        View row = list.getAdapter().getView(wang, null, list);
        // Picks 王五 (h2101) by clicking its row. The result at the end must still hold only h2101
        // after the view is reused below.
        list.performItemClick(row, wang, 0);
        list.getAdapter().getView(3 - wang, row, list); // the checked row's view is recycled for the other member
        ((EditText) screen.findViewById(R.id.query)).setText("不存在");
        // A query matching no name leaves one row, and the no-members text is visible.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        assertNotNull(withText(screen.getWindow().getDecorView(), "暂时没有群成员"));
        // The pick made before filtering survives the filter: the result is h2101 alone.
        screen.findViewById(R.id.bt_right).performClick();
        assertEquals(Arrays.asList("h2101"), Arrays.asList(shadowOf(screen).getResultIntent().getStringArrayExtra("newmembers")));
    }
}
