/*
 * The shop home tab requests shop info on view creation, sending the push token, a device type and
 * the app version code. On success it spreads the reply across the image pager, the application
 * object, shared preferences, the activity's message badges and the chat login. The stored VIP
 * state sets the VIP tile's icon and text and decides which web page ll_createTeam opens. A local
 * broadcast on intent_vip re-runs updateVip. The pager's callback is set on resume and cancelled
 * on pause, and updateMessageNum shows the chat unread count without chat-room messages.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.ImageInfo;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyImagePager;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.ClassroomActivity_;
import com.pridadex.view.FarmOrGroupActivity_;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MyAgentActivity_;
import com.pridadex.view.MyShopActivity_;
import com.pridadex.view.RevenueActivity_;
import com.pridadex.view.ShopManagerActivity_;
import com.pridadex.view.VcatShopActivity_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_main_shop)
public class MainShopFragment extends Fragment {

	@ViewById
	TextView tv_messageNum, tv_shopNum, tv_vip;
	@ViewById
	public MyImagePager mp_image;
	@ViewById
	LinearLayout ll_image;
	@ViewById
	ImageView iv_vip, iv_level;

	@Pref
	MyPref_ pref;
	@App
	MyApplication app;
	/**
	 * main_vip_1 is the text shown for a VIP and main_vip_2 for others; updateVip and click
	 * compare tv_vip's text with main_vip_1 to learn the current state.
	 */
	@StringRes
	String main_vip_1, main_vip_2, intent_vip;

	private Handler handler;
	private MyReceiver myReceiver;

	@AfterViews
	public void init() {
		// Uses the stored VIP flag first; setData calls updateVip again after the server reply.
		updateVip();
		MainActivity.doPush(getActivity());
		Prompt.showLoading(getActivity());
		handler = new Handler();
		// The pager's height is half the window width, so a 1080-pixel-wide window gives a
		// 540-pixel-high pager, a 2:1 banner.
		mp_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyUtils.getInstance().getWindowWidth(getActivity()) / 2));
		Map<String, String> params = new HashMap<String, String>();
		params.put("pushToken", XGPushConfig.getToken(getActivity().getApplicationContext()));
		params.put("deviceType", "3");
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			// If the package lookup fails, appVersion is left out and the request is still sent.
			params.put("appVersion", "" + info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The reply goes to getShopInfoResponse, which passes it to setData.
		HttpUtils.post(getActivity(), UrlUtils.getInstance().URL_GETSHOPINFO(), params,
			new getShopInfoResponse(getActivity()));
		
		// The receiver is kept so that onDestroy unregisters it; a recreated view's init first
		// unregisters the earlier one.
		if (myReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
		}
		myReceiver = new MyReceiver();
		MyUtils.getInstance().registerLocalBroadcast(getActivity(), intent_vip, myReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in init.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
	}

	/**
	 * 更新VIP显示
	 */
	private void updateVip() {
		boolean isVIP = pref.isVIP().get();
		// Returns early only when the user is a VIP and the tile already shows main_vip_1; a
		// non-VIP tile is always rewritten.
		if (isVIP && tv_vip.getText().toString().equals(main_vip_1))
			return ;
		
		if (isVIP) {
			iv_vip.setImageResource(R.drawable.main_center_createteam);
			tv_vip.setText(main_vip_1);
		} else {
			iv_vip.setImageResource(R.drawable.main_center_vip);
			tv_vip.setText(main_vip_2);
		}
	}

	@UiThread
	public void updateMessageNum() {
		int num = getUnreadMsgCountTotal() ;
		if (num > 0) {
			tv_messageNum.setVisibility(View.VISIBLE) ;
			// A count above 9 shows an ellipsis; for example 4 shows "4" and 15 shows "…".
			tv_messageNum.setText((num > 9 ? "…" : num) + "") ;
		} else
			tv_messageNum.setVisibility(View.GONE) ;
	}
	
	private int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		// The total unread count includes chat rooms, so unread messages from ChatRoom
		// conversations are subtracted; a total of 7 with 3 in chat rooms gives 4.
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	/**
	 * 获取商家信息回复
	 */
	private class getShopInfoResponse extends MyResponseHandler2 {

		public getShopInfoResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject response) {
			setData(response);
		}
	}

	/**
	 * 处理获取的数据
	 * @param response
	 */
	private void setData(JSONObject response) {
		// imageList is read as a string and parsed into ImageInfo objects for the pager.
		List<ImageInfo> list = JSONObject.parseArray(response.getString("imageList"), ImageInfo.class);
		mp_image.initImage(list, getActivity());
		app.setGuruType(response.getIntValue("guruType"));
		JSONObject shopInfo = response.getJSONObject("shopInfo");
		// Stored shop info is what MainMineFragment checks before it opens the bank screen.
		app.setShopInfo(shopInfo);

		iv_level.setImageResource(MyUtils.getInstance().getLevelResId(shopInfo.getString("levelName")));
		// Reads shopNum back from the shop info just stored on the application.
		tv_shopNum.setText("全国第" + app.getShopInfo().getString("shopNum") + "家V猫小店");

		// 保存头像
		pref.avatar().put(shopInfo.getString("avatarUrl"));
		// 保存商家姓名
		pref.shopName().put(shopInfo.getString("shopName"));
		// 保存上级店铺名称
		pref.parentShopName().put(shopInfo.getString("parentShopName"));
		// 保存商家邀请码
		pref.inviteCode().put(shopInfo.getString("inviteCode"));
		// 保存商家编号
		String shopId = response.getJSONObject("shopInfo").getString("shopId");
		pref.shopId().put(shopId);
		// Signs the analytics profile in under the shop id.
		MobclickAgent.onProfileSignIn(shopId) ;
		// 保存VIP状态
		boolean isVIP = shopInfo.getBooleanValue("isVIP");
		// Stores the VIP flag before updateVip, so the tile reads the new value.
		pref.isVIP().put(isVIP);
		updateVip();
		
		String phone = shopInfo.getString("phoneNum");
		String oldPhone = pref.phoneNum().get();
		// A different phone number resets the three message counters to 0. The system and remind
		// counters are overwritten again below, so only MSG_SHARE_NOT_READ keeps the 0.
		if (!phone.equals(oldPhone)) {
			pref.phoneNum().put(phone);
			pref.MSG_SHARE_NOT_READ().put(0);
			pref.MSG_SYSTEM_NOT_READ().put(0);
			pref.MSG_REMIND_NOT_READ().put(0);
		}

		pref.idCard().put(shopInfo.getString("idCard"));
		pref.shopNum().put(shopInfo.getString("shopNum"));
		pref.shopLevel().put(shopInfo.getString("levelName"));
		JSONObject notRead = response.getJSONObject("NOT_READ");
		// Fund and order unread counts go to static fields on MyApplication, not to preferences.
		MyApplication.MSG_FUND_NOT_READ = notRead.getIntValue("MSG_FUND_NOT_READ");
		MyApplication.MSG_ORDER_NOT_READ = notRead.getIntValue("MSG_ORDER_NOT_READ");
		// 保存系统消息条数
		int system = notRead.getIntValue("MSG_SYSTEM_NOT_READ");
		pref.MSG_SYSTEM_NOT_READ().put(system);
		// 保存个人消息条数
		int personal = notRead.getIntValue("MSG_REMIND_NOT_READ");
		pref.MSG_REMIND_NOT_READ().put(personal);
		((MainActivity) getActivity()).updateMsgCount();
		
		String huanId = shopInfo.getString("huanId");
		// Logs into chat with the shop's huanId, an empty second argument and the preferences.
		ChatHelper.getInstance().login(getActivity(), huanId, "", pref);
	}

	/**
	 * 广播接收类
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on intent_vip re-runs updateVip, whatever its extras.
			updateVip();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The pager callback is set on every resume and cancelled in onPause.
		mp_image.setCallback() ;
		MobclickAgent.onPageStart("MainShop");
		if (MainActivity.selectedTab == 0) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mp_image.cancelCallback();
		MobclickAgent.onPageEnd("MainShop");
	}

	@Click({ R.id.ll_vcat, R.id.ll_myShop, R.id.ll_group, R.id.ll_classrom, R.id.ll_share,
		R.id.ll_shop, R.id.ll_revenue, R.id.ll_shopManager, R.id.ll_createTeam, R.id.ll_team })
	public void click(View v) {
		switch (v.getId()) {

		case R.id.ll_vcat: //V猫小店
			MyUtils.getInstance().startActivity(getActivity(), VcatShopActivity_.class);
			break;

		case R.id.ll_group: //参与团购
			Intent groupIntent = new Intent(getActivity(), FarmOrGroupActivity_.class);
			groupIntent.putExtra("type", "groupbuy") ;
			MyUtils.getInstance().startActivity(getActivity(), groupIntent);
			break;

		case R.id.ll_myShop: //我的小店
			MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), MyShopActivity_.class));
			break;

		case R.id.ll_classrom: //V猫课堂
			MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), ClassroomActivity_.class));
			break;

		case R.id.ll_share: //货源分享
			Intent intent = new Intent(getActivity(), FarmOrGroupActivity_.class) ;
			intent.putExtra("type", "leroy") ;
			MyUtils.getInstance().startActivity(getActivity(), intent);
			break;

		case R.id.ll_revenue: //我的收益
			MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), RevenueActivity_.class));
			break;

		case R.id.ll_shopManager: //店铺管理
			MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), ShopManagerActivity_.class));
			break;

		case R.id.ll_createTeam: //代理招募or立即升级
			// A tile showing main_vip_1 opens the recruit page with the invite code and the
			// URL-encoded shop name. Otherwise it opens the upgrade page with the shop id.
			if (tv_vip.getText().toString().equals(main_vip_1)) {
				MyUtils.getInstance().startWebView(getActivity(), "代理招募", UrlUtils.getInstance().h5Url + "/share.html?inviteCode=" + pref.inviteCode().get() + "&shopName=" + Uri.encode(pref.shopName().get()));
			} else {
				MyUtils.getInstance().startWebView(getActivity(), "我要升级", UrlUtils.getInstance().h5Url + "/upgrade.html?shopId=" + pref.shopId().get());
			}
			break;

		case R.id.ll_team:
			MyUtils.getInstance().startActivity(getActivity(),
				new Intent(getActivity(), MyAgentActivity_.class));
			break;
		}
	}

}
