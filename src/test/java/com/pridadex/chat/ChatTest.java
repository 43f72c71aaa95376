/*
 * Base of the chat tests. Before each test it logs the IM user out, deletes every conversation,
 * replaces the static group and member caches of MyApplication and seeds four contacts and their
 * names. Because those caches and the IM managers outlive a single test, this reset is what keeps
 * tests apart. Helpers sign in, cache members and groups built from JSON, inject received messages
 * and find a visible view by its exact text.
 */
package com.pridadex.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.MyGroup;
import com.easemob.easeui.domain.MyMember;
import com.pridadex.AppTest;
import com.pridadex.utils.MyApplication;

import java.util.HashMap;

import org.junit.Before;

/** Shared state of the chat tests: the shop owner h1001 signed in to the IM stand-in, contacts h1000 (the parent),
 * h2001, h2101 and h3001. */
public abstract class ChatTest extends AppTest {

    @Before
    public void resetChat() {
        // Logout and deleting conversations come before the caches are rebuilt, so no session or
        // message from an earlier test survives.
        EMChatManager.getInstance().logout();
        EMChatManager.getInstance().deleteAllConversation();
        MyApplication.groupMap = new HashMap<>();
        MyApplication.memberMap = new HashMap<>();
        for (String id : new String[] { "h1000", "h2001", "h2101", "h3001" })
            EMContactManager.getInstance().addContact(id);
        // member also stores h1000 under its own id. The extra key p marks it as the parent, whom
        // the contact picker in GroupsTest leaves out.
        MyApplication.memberMap.put("p", member("h1000", "大橙子"));
        member("h2001", "张三");
        member("h2101", "王五");
        member("h3001", "赵六");
    }

    protected static void signIn() {
        // Logs in as h1001 with an empty password. The callback ignores both outcomes, so nothing
        // here waits on the result.
        EMChatManager.getInstance().login("h1001", "", new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
        });
    }

    protected static MyMember member(String huanId, String name) {
        // Parses a two-field JSON object into MyMember, caches it under huanId and returns it so
        // callers can store it under other keys too.
        MyMember m = JSON.parseObject("{\"huanid\":\"" + huanId + "\",\"username\":\"" + name + "\"}", MyMember.class);
        MyApplication.memberMap.put(huanId, m);
        return m;
    }

    protected static MyGroup group(String id, String name, boolean owner, int count, int max) {
        // Every group gets the description 简介 and ispublic true; owner, affiliations_count and
        // maxusers come from the arguments. The result is cached under id and returned.
        MyGroup g = JSON.parseObject("{\"groupid\":\"" + id + "\",\"name\":\"" + name + "\",\"description\":\"简介\",\"ispublic\":true,"
                + "\"owner\":" + owner + ",\"affiliations_count\":" + count + ",\"maxusers\":" + max + "}", MyGroup.class);
        MyApplication.groupMap.put(id, g);
        return g;
    }

    protected static void receive(String text, String from, String to, EMMessage.ChatType type) {
        // Builds a received text from `from` to `to` with the given chat type, then hands it to
        // the manager as if it had arrived.
        EMMessage message = EMMessage.createTxtReceiveMessage(text, from, to);
        message.setChatType(type);
        EMChatManager.getInstance().receiveMessage(message);
    }

    /** The visible view showing exactly this text. */
    protected static View withText(View v, String text) {
        // An invisible view hides its whole subtree, so the search stops there. Otherwise it runs
        // depth-first and the first exact text match in child order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
