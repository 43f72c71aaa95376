// Stand-in for the Easemob IM SDK class com.easemob.chat.EMChatManager (outside code that can't be had):
// sign-in of the current user and the conversations, kept in memory; sending succeeds at once.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** 收到新消息时回调（在调用 receiveMessage 的线程上） */
    public interface MessageListener {
        void onMessage(EMMessage message);
    }

    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, EMConversation> conversations = new ConcurrentHashMap<String, EMConversation>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * The password is ignored. Any non-empty username succeeds at once on the calling thread,
     * where Easemob would check both with its server.
     */
    public void login(String username, String password, EMCallBack callBack) {
        if (username == null || username.length() == 0) {
            callBack.onError(1, "username is empty");
            return;
        }
        currentUser = username;
        callBack.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    /** 未登录时为 null */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username, type);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public void deleteAllConversation() {
        conversations.clear();
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values())
            count += conversation.getUnreadMsgCount();
        return count;
    }

    public void sendMessage(EMMessage message, EMCallBack callBack) {
        getConversation(message.getTo(), typeOf(message)).addMessage(message);
        callBack.onSuccess();
    }

    /** 收到一条消息（服务器推送）：存入会话并计入未读 */
    public void receiveMessage(EMMessage message) {
        String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        getConversation(id, typeOf(message)).addMessage(message);
        for (MessageListener listener : listeners)
            listener.onMessage(message);
    }

    public void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    private static EMConversation.EMConversationType typeOf(EMMessage message) {
        return EMConversation.EMConversationType.valueOf(message.getChatType().name());
    }
}
