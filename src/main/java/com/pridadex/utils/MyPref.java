/*
 * Declares the app-wide preference keys, where each method name is a key and @DefaultString gives
 * a string default. Unannotated int and boolean keys read as 0 and false in MyPref_, and the two
 * history keys default to the text [].
 */
package com.pridadex.utils;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * APPLICATION_DEFAULT keeps these keys in the app's default SharedPreferences file, which MyPref_
 * opens.
 */
@SharedPref(value = SharedPref.Scope.APPLICATION_DEFAULT)
public interface MyPref {
	// 访问的Token
	@DefaultString("")
	String token();
	//用户头像
	@DefaultString("")
	String avatar();
	//会话号
	@DefaultString("")
	String huanId();
	//店名
	@DefaultString("")
	String shopName();
	@DefaultString("")
	String phoneNum();
	//shopId
	@DefaultString("")
	String shopId();
	//所属上级店铺名称
	@DefaultString("")
	String parentShopName();
	//所属上级店铺邀请码
	@DefaultString("")
	String inviteCode();
	//身份证号码
	@DefaultString("")
	String idCard();
	// 店铺编号
	@DefaultString("")
	String shopNum();
	// 店铺等级
	@DefaultString("V1")
	String shopLevel();
	// 未读分享消息数
	int MSG_SHARE_NOT_READ();
	// 未读系统信息数
	int MSG_SYSTEM_NOT_READ();
	// 未读提醒消息数
	int MSG_REMIND_NOT_READ();
	// 是否是第一次进入首页
	boolean isFirst();
	//有没有新的活动
	boolean hasNewAct();
	//有没有新的买手推荐
	boolean hasNewBuy();
	//所有文案内容
	@DefaultString("")
	String copywriteList();
	//配置信息
	@DefaultString("")
	String config();
	//是否已显示过引导
	boolean mainpGuide();
	//当前版本号
	int versionCode();
	//是否是vip
	boolean isVIP();
	//订单浏览历史
	@DefaultString("[]")
	String orderHis();
	//商品浏览历史
	@DefaultString("[]")
	String shopHis();
}
