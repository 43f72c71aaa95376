/*
 * Holds one line of an order: product and SKU identity, quantities, price and earning shares, shop
 * chain, review and refund state, and group-buy marking, all as independent mutable fields behind
 * plain accessors. No method computes or checks anything, so relations such as quantity versus
 * finalQuantity, or refundStatus versus the string refund fields, exist only in the code that
 * fills and reads the object. Money fields are strings and need parsing before arithmetic.
 */
package com.pridadex.model;

import java.io.Serializable;

public class OrderItem implements Serializable{

	/**
	 * Meaningful together with groupBuyProduct; nothing here requires the ID to be set when that
	 * flag is true.
	 */
	private String groupBuyId; //拼团活动ID

	/**
	 * Defaults to false, so an item whose flag was never set reads as an ordinary product.
	 */
	private boolean groupBuyProduct;

	/**
	 * An int code with no range check; 0 until set.
	 */
	private int productType;

	/**
	 * The quantity counted once the group-buy succeeds, kept apart from quantity
	 * and finalQuantity; how they relate is decided by whoever fills them.
	 */
	private int promotionQuantity; // 团购成功是团购数量

	private String levelUrl;

	private String rating;

	/**
	 * Defaults to 0; it is not computed from quantity or promotionQuantity.
	 */
	private int finalQuantity;

	/**
	 * A string rather than a boolean, so a check on it must compare text and handle null.
	 */
	private String hasFreightPrice;

	/**
	 * The property name from its accessors follows the spelling "allreFund",
	 * so a rename breaks name-based mapping.
	 */
	private int allreFundStatus;

	/**
	 * An int here while reQuantity is a string, so comparing the two needs reQuantity parsed
	 * first.
	 */
	private int quantity;

	private String itemName;

	private String buyerId;

	private String reQuantity;

	private String productItemId;

	/**
	 * Defaults to false, so an item reads as not refundable unless the source sets it.
	 */
	private boolean canRefund;

	private String refundId;

	/**
	 * Held beside parentShopId and shopId with no link enforced among the three.
	 */
	private String parentParentShopId;

	private String type;

	/**
	 * Sale, bonus, first-bonus and second-bonus earnings are separate strings; nothing here sums
	 * them or checks them against itemPrice.
	 */
	private String itemSaleEarning;

	/**
	 * A price as a string; unlike Product's BigDecimal price it must be parsed before arithmetic,
	 * and parsing to double would bring rounding error.
	 */
	private String itemPrice;

	private String orderItemId;

	private String parentShopId;

	private String reviewText;

	/**
	 * returnStatus and checkRefundStatus are strings while refundStatus and allreFundStatus are
	 * ints; the four are set separately and nothing keeps them in step.
	 */
	private String returnStatus;

	private String itemBonusEarning;

	/**
	 * A string, not a boolean, so its values are whatever text the source sends.
	 */
	private String isReview;

	private String itemFirstBonusEarning;

	private String shopName;

	private String productName;

	/**
	 * A string here, while Product keeps couponValue as a BigDecimal; moving a value between them
	 * needs conversion.
	 */
	private String couponValue;

	private String productId;

	private String itemSecondBonusEarning;

	private String checkRefundStatus;

	private String shopId;

	/**
	 * A string, so leading zeros and non-digit text are kept exactly as sent.
	 */
	private String shopNum;

	private String mainUrl;

	/**
	 * Defaults to 0, so an item whose status was never set cannot be told apart from one the
	 * source sent as 0.
	 */
	private int refundStatus;

    public String getGroupBuyId() {
        return groupBuyId;
    }

    public void setGroupBuyId(String groupBuyId) {
        this.groupBuyId = groupBuyId;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public boolean isGroupBuyProduct() {
		return groupBuyProduct;
	}

	public void setGroupBuyProduct(boolean groupBuyProduct) {
		this.groupBuyProduct = groupBuyProduct;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getPromotionQuantity() {
		return promotionQuantity;
	}

	public void setPromotionQuantity(int promotionQuantity) {
		this.promotionQuantity = promotionQuantity;
	}

	public String getLevelUrl() {
		return levelUrl;
	}

	public void setLevelUrl(String levelUrl) {
		this.levelUrl = levelUrl;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public int getFinalQuantity() {
        return finalQuantity;
    }

    public void setFinalQuantity(int finalQuantity) {
        this.finalQuantity = finalQuantity;
    }

    public String getHasFreightPrice() {
		return hasFreightPrice;
	}

	public void setHasFreightPrice(String hasFreightPrice) {
		this.hasFreightPrice = hasFreightPrice;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public int getAllreFundStatus() {
		return allreFundStatus;
	}

	public void setAllreFundStatus(int allreFundStatus) {
		this.allreFundStatus = allreFundStatus;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getProductItemId() {
		return productItemId;
	}

	public void setProductItemId(String productItemId) {
		this.productItemId = productItemId;
	}

	public boolean isCanRefund() {
		return canRefund;
	}

	public void setCanRefund(boolean canRefund) {
		this.canRefund = canRefund;
	}

	public String getRefundId() {
		return refundId;
	}

	public void setRefundId(String refundId) {
		this.refundId = refundId;
	}

	public String getParentParentShopId() {
		return parentParentShopId;
	}

	public void setParentParentShopId(String parentParentShopId) {
		this.parentParentShopId = parentParentShopId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getItemSaleEarning() {
		return itemSaleEarning;
	}

	public void setItemSaleEarning(String itemSaleEarning) {
		this.itemSaleEarning = itemSaleEarning;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getOrderItemId() {
		return orderItemId;
	}

	public void setOrderItemId(String orderItemId) {
		this.orderItemId = orderItemId;
	}

	public String getParentShopId() {
		return parentShopId;
	}

	public void setParentShopId(String parentShopId) {
		this.parentShopId = parentShopId;
	}

	public String getReviewText() {
		return reviewText;
	}

	public void setReviewText(String reviewText) {
		this.reviewText = reviewText;
	}

	public String getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public String getItemBonusEarning() {
		return itemBonusEarning;
	}

	public void setItemBonusEarning(String itemBonusEarning) {
		this.itemBonusEarning = itemBonusEarning;
	}

	public String getIsReview() {
		return isReview;
	}

	public void setIsReview(String isReview) {
		this.isReview = isReview;
	}

	public String getItemFirstBonusEarning() {
		return itemFirstBonusEarning;
	}

	public void setItemFirstBonusEarning(String itemFirstBonusEarning) {
		this.itemFirstBonusEarning = itemFirstBonusEarning;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getItemSecondBonusEarning() {
		return itemSecondBonusEarning;
	}

	public void setItemSecondBonusEarning(String itemSecondBonusEarning) {
		this.itemSecondBonusEarning = itemSecondBonusEarning;
	}

	public String getCheckRefundStatus() {
		return checkRefundStatus;
	}

	public void setCheckRefundStatus(String checkRefundStatus) {
		this.checkRefundStatus = checkRefundStatus;
	}

	public String getReQuantity() {
		return reQuantity;
	}

	public void setReQuantity(String reQuantity) {
		this.reQuantity = reQuantity;
	}

	public String getShopNum() {
		return shopNum;
	}

	public void setShopNum(String shopNum) {
		this.shopNum = shopNum;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}
}
