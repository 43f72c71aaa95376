/*
 * Holds a product: identity, name, BigDecimal price and coupon value, stock, image lists, copy
 * text, group-buy data and several flags, all behind plain accessors. The no-argument constructor
 * leaves every field at its default, and the other constructor sets only hotZoneImages and
 * copywrite. Lists are stored by reference, and no method derives or checks any value, so callers
 * keep the fields consistent themselves.
 */
package com.pridadex.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class Product implements Serializable {

    private String groupBuyId; //拼团活动ID

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    /**
     * A string while price is a BigDecimal, so comparing the group price with price requires
     * converting one of them.
     */
    private String groupPrice; //拼团活动的价格

    public String getGroupBuyId() {
        return groupBuyId;
    }

    public void setGroupBuyId(String groupBuyId) {
        this.groupBuyId = groupBuyId;
    }

    /**
     * Sets only the two given fields; the rest keep their defaults (null references, 0, false),
     * and the list passed in is kept, not copied.
     */
    public Product(ArrayList<String> hotZoneImages, String copywrite) {
        this.hotZoneImages = hotZoneImages;
        this.copywrite = copywrite;
    }

    /**
     * Separate from the copywrite string; neither constructor fills this list, so it is null until
     * setCopywriteList is called.
     */
    private  ArrayList<Copywrite> copywriteList;

    public ArrayList<Copywrite> getCopywriteList() {
        return copywriteList;
    }

    public boolean isGroupBuyProduct() {
        return groupBuyProduct;
    }

    public void setGroupBuyProduct(boolean groupBuyProduct) {
        this.groupBuyProduct = groupBuyProduct;
    }

    public void setCopywriteList(ArrayList<Copywrite> copywriteList) {
        this.copywriteList = copywriteList;
    }

    private boolean groupBuyProduct; //是否是拼团商品

    public ArrayList<String> getProductImages() {
        return productImages;
    }

    public void setProductImages(ArrayList<String> productImages) {
        this.productImages = productImages;
    }

    private ArrayList<String> productImages;

    /**
     * Its accessors are isReserveOver and setIsReserveOver; isRecommend, isSellerLoad, isReserve
     * and isHot use the same naming, and code that maps by accessor name relies on these exact
     * names.
     */
    private boolean isReserveOver;

    public boolean isReserveOver() {
        return isReserveOver;
    }

    public void setIsReserveOver(boolean isReserveOver) {
        this.isReserveOver = isReserveOver;
    }

    private boolean isRecommend;

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    private  String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    private String copywriteTitle;

    public String getCopywriteTitle() {
        return copywriteTitle;
    }

    public void setCopywriteTitle(String copywriteTitle) {
        this.copywriteTitle = copywriteTitle;
    }

    private String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * updateTime is a long and activateTimeToString a separate string; setting one does not update
     * the other.
     */
    private long updateTime;

    private String activateTimeToString;

    public long getUpdateTime() {
        return updateTime;
    }

    public String getActivateTimeToString() {
        return activateTimeToString;
    }

    public void setActivateTimeToString(String activateTimeToString) {
        this.activateTimeToString = activateTimeToString;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves every field at its Java default, so all lists are null and isExpand is null.
     */
    public  Product() {}

    public ArrayList<String> getHotZoneImages() {
        return hotZoneImages;
    }

    public void setHotZoneImages(ArrayList<String> hotZoneImages) {
        this.hotZoneImages = hotZoneImages;
    }

    private ArrayList<String> hotZoneImages;

    /**
     * A boxed Boolean, so it is null until set, and unboxing it into a boolean, as in if
     * (getIsExpand()), throws NullPointerException.
     */
    private Boolean isExpand;

    public Boolean getIsExpand() {
        return isExpand;
    }

    public void setIsExpand(Boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * An int defaulting to 0; nothing here computes it from copywrite.
     */
    private  int lineCount;

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }


    private String mainUrl;

    private String name;

    /**
     * BigDecimal keeps decimal prices exact: 0.1 plus 0.2 gives 0.3, where double would give
     * 0.30000000000000004; null until set.
     */
    private BigDecimal price;

    private String copywrite;

    public String getCopywrite() {
        return copywrite;
    }

    public void setCopywrite(String copywrite) {
        this.copywrite = copywrite;
    }

    /**
     * 0 until set, with no lower bound enforced.
     */
    private int inventory;

    private String id;

    private BigDecimal couponValue;

    private boolean isSellerLoad;

    private boolean isReserve;

    private boolean isHot;

    /**
     * A time kept as text, unlike updateTime's long, so ordering or comparing it needs parsing.
     */
    private String deadTime;

    private String saleEarningFund;

    /**
     * An int code with no range check; 0 until set.
     */
    private int shelves;

    public boolean isSellerLoad() {
        return isSellerLoad;
    }

    public void setIsSellerLoad(boolean sellerLoad) {
        isSellerLoad = sellerLoad;
    }

    public boolean isReserve() {
        return isReserve;
    }

    public void setIsReserve(boolean reserve) {
        isReserve = reserve;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setIsHot(boolean hot) {
        isHot = hot;
    }

    public String getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(String deadTime) {
        this.deadTime = deadTime;
    }

    public String getSaleEarningFund() {
        return saleEarningFund;
    }

    public void setSaleEarningFund(String saleEarningFund) {
        this.saleEarningFund = saleEarningFund;
    }

    public int getShelves() {
        return shelves;
    }

    public void setShelves(int shelves) {
        this.shelves = shelves;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }
}
