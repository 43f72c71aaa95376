// Stand-in for the Easemob IM SDK class com.easemob.chat.EMMessage (outside code that can't be had):
// a text message held in memory.
package com.easemob.chat;

public class EMMessage {
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private String from;
    private String to;
    private String text;
    private ChatType chatType = ChatType.Chat;
    private long msgTime = System.currentTimeMillis();
    boolean unread;

    private EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }

    /** 发给 to（用户或群 id）的文字消息，发送者为当前用户 */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text);
    }

    /** 收到的文字消息（群消息的 to 为群 id），交给 EMChatManager.receiveMessage */
    public static EMMessage createTxtReceiveMessage(String text, String from, String to) {
        EMMessage message = new EMMessage(from, to, text);
        message.unread = true;
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
