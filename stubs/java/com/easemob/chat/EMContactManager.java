// Stand-in for the Easemob IM SDK class com.easemob.chat.EMContactManager (outside code that can't be had):
// the current user's contacts (IM ids), kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    private final List<String> contacts = new ArrayList<String>();

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized List<String> getContactUserNames() {
        return new ArrayList<String>(contacts);
    }

    /** 加一个联系人（服务器同步来的好友） */
    public synchronized void addContact(String username) {
        if (!contacts.contains(username))
            contacts.add(username);
    }
}
