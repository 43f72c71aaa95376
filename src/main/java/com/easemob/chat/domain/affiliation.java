/*
 * Serializable bean for one group member, holding alias, customer id, avatar URL, owner and banned
 * flags, and a monthly contribution score, all reached only through plain getters and setters.
 */
package com.easemob.chat.domain;

import java.io.Serializable;

/**
 * 群成员
 *
 */
public class affiliation implements Serializable {

    private String alias;
    /**
     * owner and banned start as false until a setter or deserializer sets them.
     */
    private boolean owner;
    private boolean banned;
    private String customerid;
    private String avatarurl;
    /**
     * The contribution score is stored as text, not as a number.
     */
    private String monthly_contribution;   //每月贡献分

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getMonthly_contribution() {
        return monthly_contribution;
    }

    public void setMonthly_contribution(String monthly_contribution) {
        this.monthly_contribution = monthly_contribution;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }
}
