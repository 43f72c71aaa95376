/*
 * Serializable holder for one group as parsed from the server's "data" object by GetGroupResponse
 * and cached in MyApplication.groupMap. It carries the group settings, the owner and ban flags of
 * the viewing user, the avatar, and the member list in two forms.
 */
package com.easemob.easeui.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroup implements Serializable{
	/**
	 * 群组id
	 */
	private String groupid;
	/**
	 * 群名
	 */
	private String name;
	/**
	 * 群描述
	 */
	private String description;
	/**
	 * 是否公开
	 */
	private boolean ispublic;
	/**
	 * 是否允许成员邀请
	 */
	private boolean allowinvites;
	/**
	 * 最大成员数
	 */
	private int maxusers;
    /**
     * The count as delivered; nothing here ties it to the size of affiliations.
     */
    private int affiliations_count;

	/**
	 * 群头像
	 */
	private String groupavatar;
	/**
	 * 是否是群主
	 */
	private boolean owner;
	/**
	 * 是否是被禁言
	 */
	private boolean banned;
	/**
	 * 群主的昵称
	 */
	private String alias;

    /**
     * Whether the viewing user is in the group; it has a setter, so it can be changed after
     * parsing.
     */
    private boolean isjoined;
    private List<MyGroupMember> affiliations;

    /**
     * Starts as an empty map and is never built from affiliations inside this class; any lookup
     * finds only what callers have put in it.
     */
    private  Map<String, MyGroupMember> affiliationMap = new HashMap<String, MyGroupMember>();

    public List<MyGroupMember> getAffiliations() {
        return affiliations;
    }

    public void setAffiliations(List<MyGroupMember> affiliations) {
        this.affiliations = affiliations;
    }

    public int getAffiliations_count() {
        return affiliations_count;
    }

    public void setAffiliations_count(int affiliations_count) {
        this.affiliations_count = affiliations_count;
    }

    /**
     * Returns the same field as isIspublic.
     */
    public boolean ispublic() {
		return ispublic;
	}

    public boolean isjoined() {
        return isjoined;
    }

    public void setIsjoined(boolean isjoined) {
        this.isjoined = isjoined;
    }

    public Map<String, MyGroupMember> getAffiliationMap() {
        return affiliationMap;
    }

    public void setAffiliationMap(Map<String, MyGroupMember> affiliationMap) {
        this.affiliationMap = affiliationMap;
    }


    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIspublic(boolean ispublic) {
        this.ispublic = ispublic;
    }

    public void setAllowinvites(boolean allowinvites) {
        this.allowinvites = allowinvites;
    }

    public void setMaxusers(int maxusers) {
        this.maxusers = maxusers;
    }

    public void setGroupavatar(String groupavatar) {
        this.groupavatar = groupavatar;
    }
    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

	public String getGroupid() {
		return groupid;
	}


	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Duplicate accessor for ispublic, kept alongside ispublic(); both read one field.
	 */
	public boolean isIspublic() {
		return ispublic;
	}

	public boolean isAllowinvites() {
		return allowinvites;
	}

	public int getMaxusers() {
		return maxusers;
	}

	public String getGroupavatar() {
		return groupavatar;
	}

	public boolean isOwner() {
		return owner;
	}

	public boolean isBanned() {
		return banned;
	}

	public String getAlias() {
		return alias;
	}

}
