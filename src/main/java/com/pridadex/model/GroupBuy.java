/*
 * Describes one group-buy offer for a product item: its prices, sponsor, head count, inventory,
 * state and descriptive copy, all as mutable fields set and read through plain accessors. Nothing
 * derives one field from another, so headCount and neededPeople, or status and groupBuyStatus,
 * agree only if the code filling them keeps them so. Prices and earning are strings, so any
 * arithmetic needs parsing by the caller.
 */
package com.pridadex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupBuy implements Serializable {

    private String groupBuyId; // 群体购买活动ID
    private String productItemId; // 商品SKUid
    private String customer_id; //团长的customer_id
    /**
     * The three price strings sit side by side with no rule tying them; compare them only after
     * parsing, since string order differs from numeric order (for example "9" sorts after "10").
     */
    private String groupBuyPrice;//团购成团价格
    private String groupPrice; //团购价格
    private String singlePrice; //原价
    private String groupBuySponsorId; //团长id
    private String hot; //烧爆区图片地址
    private String productId; //商品ID
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through this object; null until set.
     */
    private ArrayList<Copywrite> copywriteList; //一系列描述
    private String mainUrl;
    private String itemName; //商品属性相关
    private String productName;
    private String groupBuyType;
    /**
     * Defaults to 0 like neededPeople; no check stops neededPeople from exceeding headCount or
     * going below zero.
     */
    private int headCount; //团长所需人数
    private int neededPeople; //当前差额人数
    private String sponsorName;// 团长名称
    /**
     * A free-form string held apart from the int status below; setting one does not update the
     * other.
     */
    private String groupBuyStatus; //活动状态
    /**
     * A plain int with no lower bound enforced; 0 until set.
     */
    private int inventory; // 数量
    /**
     * A string, null until set; no format is imposed here.
     */
    private String earning;
    /**
     * A long timestamp whose unit is fixed by whoever fills it; 0 when never set.
     */
    private long createDate; // 创建时间

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Defaults to 0, which means "already formed", so an object whose status was
     * never set reads as formed.
     */
    private int status; // 0 已成团， 1未成团未过期 2未成团已失效

    /**
     * Defaults to false, so an object built without setting it reads as having no chance to form.
     */
    private boolean hasChance; // 是否有机会成团false表示无机会成团，true表示有机会

    public boolean isHasChance() {
        return hasChance;
    }

    public void setHasChance(boolean hasChance) {
        this.hasChance = hasChance;
    }

    public String getEarning() {
        return earning;
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * The accessors isIs_sponsor and setIs_sponsor expose it as the bean property is_sponsor;
     * defaults to false.
     */
    private boolean is_sponsor;

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(String productItemId) {
        this.productItemId = productItemId;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public int getHeadCount() {
        return headCount;
    }

    public void setHeadCount(int headCount) {
        this.headCount = headCount;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getGroupBuyId() {
        return groupBuyId;
    }

    public void setGroupBuyId(String groupBuyId) {
        this.groupBuyId = groupBuyId;
    }

    public ArrayList<Copywrite> getCopywriteList() {
        return copywriteList;
    }

    public void setCopywriteList(ArrayList<Copywrite> copywriteList) {
        this.copywriteList = copywriteList;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isIs_sponsor() {
        return is_sponsor;
    }

    public void setIs_sponsor(boolean is_sponsor) {
        this.is_sponsor = is_sponsor;
    }

    public String getGroupBuyPrice() {
        return groupBuyPrice;
    }

    public void setGroupBuyPrice(String groupBuyPrice) {
        this.groupBuyPrice = groupBuyPrice;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public int getNeededPeople() {
        return neededPeople;
    }

    public void setNeededPeople(int neededPeople) {
        this.neededPeople = neededPeople;
    }

    public String getGroupBuyStatus() {
        return groupBuyStatus;
    }

    public void setGroupBuyStatus(String groupBuyStatus) {
        this.groupBuyStatus = groupBuyStatus;
    }

    public String getGroupBuySponsorId() {
        return groupBuySponsorId;
    }

    public void setGroupBuySponsorId(String groupBuySponsorId) {
        this.groupBuySponsorId = groupBuySponsorId;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getGroupBuyType() {
        return groupBuyType;
    }

    public void setGroupBuyType(String groupBuyType) {
        this.groupBuyType = groupBuyType;
    }
}
