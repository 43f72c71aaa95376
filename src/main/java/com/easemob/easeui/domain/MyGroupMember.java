/*
 * Serializable holder for one group member's name, group alias, avatar, chat id, owner and ban
 * flags, and three bonus amounts kept as strings.
 */
package com.easemob.easeui.domain;

import java.io.Serializable;

public class MyGroupMember implements Serializable {
    
	/**
	 * 群成员昵称
	 */
	private String username;
	/**
	 * 群成员群昵称
	 */
	private String alias;
	/**
	 * 是否是群主
	 */
	private boolean owner;
    /**
     * The bonus amounts are kept as text and only stored and returned here, never parsed.
     */
    private String holdbonus;
    private String monthlybonus;
    private String accumulativebonus;

	/**
	 * 是否被禁言
	 */
	private boolean banned;
	/**
	 * 群成员头像
	 */
	private String avatarurl;
	/**
	 * 群成员环信账号
	 */
	private String huanid;

    /**
     * Builds a member from its id, alias and avatar alone; owner and banned are set false, while
     * username and the bonus fields stay null.
     */
    public MyGroupMember(String huanid, String alias,  String avatarurl){
        this.huanid =huanid;
        this.alias = alias;
        this.avatarurl=avatarurl;
        this.banned =false;
        this.owner = false;
    }
	
	/**
	 * Empty member with every field at its default, to be filled through the setters.
	 */
	public MyGroupMember(){

	}

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setHoldbonus(String holdbonus) {
        this.holdbonus = holdbonus;
    }

    public void setMonthlybonus(String monthlybonus) {
        this.monthlybonus = monthlybonus;
    }

    public void setAccumulativebonus(String accumulativebonus) {
        this.accumulativebonus = accumulativebonus;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setHuanid(String huanid) {
        this.huanid = huanid;
    }

    public String getUsername() {
        return username;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isOwner() {
        return owner;
    }

    public String getHoldbonus() {
        return holdbonus;
    }

    public String getMonthlybonus() {
        return monthlybonus;
    }

    public String getAccumulativebonus() {
        return accumulativebonus;
    }

    public boolean isBanned() {
        return banned;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getHuanid() {
        return huanid;
    }
}
