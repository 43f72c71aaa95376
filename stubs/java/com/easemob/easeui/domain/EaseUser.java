// Stand-in for the EaseUI class com.easemob.easeui.domain.EaseUser (outside code that can't be had):
// a contact: IM id, nick and avatar.
package com.easemob.easeui.domain;

public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** 没有昵称时用 IM id */
    public String getNick() {
        return nick != null ? nick : username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** 昵称首字母 A-Z，其他为 "#" */
    public String getInitialLetter() {
        String nick = getNick();
        char c = nick.length() > 0 ? Character.toUpperCase(nick.charAt(0)) : '#';
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
