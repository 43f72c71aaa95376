/*
 * The "Mine" tab shows the shop owner's avatar, shop name, bank-binding status, app version and
 * badges for pending order counts, and sends each menu tap to a screen, an HTML page or a service
 * call. On view creation, init hands the fragment to MainMineService as its IMainMine callback,
 * fills views from shared preferences and registers a local broadcast receiver that reloads one
 * view according to a "type" extra. onDestroy unregisters that receiver. Order counts are
 * requested on resume only while the static updateOrder flag is true, and the first successful
 * reply clears it.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IMainMine;
import com.pridadex.service.MainMineService;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.MineAboutActivity_;
import com.pridadex.view.MineValidateActivity_;
import com.pridadex.view.MyActivityActivity_;
import com.pridadex.view.MyOrderActivity_;
import com.pridadex.view.MyShopActivity_;
import com.pridadex.view.PurchaseActivity_;
import com.pridadex.view.RefundListActivity_;
import com.pridadex.view.SelectBankActivity_;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_main_mine)
public class MainMineFragment extends Fragment implements View.OnClickListener, IMainMine {

	@Pref
	MyPref_ pref;
	private MyReceiver myReceiver;
	@App
	MyApplication app;

	/**
	 * String resource used as the broadcast action that MyReceiver listens for.
	 */
	@StringRes
	String intent_updateShopInfo;

	@Bean
	MainMineService service;

	@ViewById
	ImageView iv_avatar;
	@ViewById
	TextView tv_shopName, tv_bind, tv_vision;

	/**
	 * Static, so it is shared by every instance; true means the next onResume requests the order
	 * counts.
	 */
	public static boolean updateOrder = true;

	@ViewById
	LinearLayout ll_share;
	
	@ViewById
	TextView tv_unPaymentNum, tv_unSendNum, tv_unReceiveNum, tv_unEvaluateNum;

	@AfterViews
	public void init() {
		// Registers this fragment with the service before the service is asked for the bind status
		// a few lines below.
		service.init(this);
		loadAvatar();
		loadShopName();
		service.updateBindStatus();

		try {
			// Flags 0 reads only basic package data; a versionName of 2.1 is shown as "V 2.1", and
			// the same text is later passed to the about screen.
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			tv_vision.setText("V " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		myReceiver = new MyReceiver();
		MyUtils.getInstance().registerLocalBroadcast(getActivity(), intent_updateShopInfo, myReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in init.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
	}

	/**
	 * 加载头像
	 */
	public void loadAvatar() {
		// The avatar URL is the value MainShopFragment.setData stores in the same preferences; the
		// drawable is the image option passed along with it.
		MyUtils.getInstance().setImage(pref.avatar().get(), iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
	}

	/**
	 * 加载商铺姓名
	 */
	public void loadShopName() {
		tv_shopName.setText(pref.shopName().get() + "的V猫小店");
	}

	/**
	 * One handler for every listed id; each id has its own case below.
	 */
	@Click({ R.id.ll_bank, R.id.ll_myShop, R.id.ll_collection, R.id.rl_allOrder, R.id.rl_unPay, R.id.rl_unSend,
		R.id.rl_unReceive, R.id.rl_unReview, R.id.rl_refund, R.id.ll_cart, R.id.ll_activity, R.id.ll_validate, R.id.ll_address,
		R.id.ll_purchase, R.id.ll_advise, R.id.ll_about, R.id.ll_clear, R.id.bt_logout })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ll_bank:
			// Shop info is put on the application by MainShopFragment.setData after its request
			// succeeds; until then only a toast is shown.
			if (app.getShopInfo() == null)
				Prompt.showToast(getActivity(), "数据正在初始化中");
			else
				MyUtils.getInstance().startActivity(getActivity(), SelectBankActivity_.class);
			break;

		case R.id.ll_myShop:
			MyUtils.getInstance().startActivityForResult(getActivity(), new Intent(getActivity(), MyShopActivity_.class));
			break;

		case R.id.ll_collection:
			// start2Html5 takes the page title first and the HTML page name second.
			service.start2Html5("我的收藏", "storage.html");
			break;

		case R.id.rl_allOrder:
			// Order list status codes run from 1 (all) to 5 (not reviewed), as documented on
			// toOrderActivity.
			toOrderActivity(1);
			break;

		case R.id.rl_unPay:
			toOrderActivity(2);
			break;

		case R.id.rl_unSend:
			toOrderActivity(3);
			break;

		case R.id.rl_unReceive:
			toOrderActivity(4);
			break;

		case R.id.rl_unReview:
			toOrderActivity(5);
			break;

		case R.id.rl_refund:
			MyUtils.getInstance().startActivity(getActivity(), RefundListActivity_.class);
			break;

		case R.id.ll_cart:
			service.start2Html5("我的购物车", "cart.html");
			break;

		case R.id.ll_activity:
			MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), MyActivityActivity_.class));
			break;

		case R.id.ll_validate:
			MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), MineValidateActivity_.class));
			break;

		case R.id.ll_address:
			service.start2Html5("收货信息管理", "address.html");
			break;

		case R.id.ll_purchase:
			MyUtils.getInstance().startActivity(getActivity(), PurchaseActivity_.class);
			break;

		case R.id.ll_advise:
			service.start2Html5("建议反馈", "feedback.html");
			break;

		case R.id.ll_about:
			Intent intent = new Intent(getActivity(), MineAboutActivity_.class) ;
			// Sends the version text as displayed, for example "V 2.1", not the raw versionName.
			intent.putExtra("vision", tv_vision.getText()) ;
			MyUtils.getInstance().startActivityForResult(getActivity(), intent);
			break;

		case R.id.ll_clear:
			// Clears both the app cache directory and the Cache folder under DATABASE_PATH; the
			// toast is shown as soon as both calls return.
			service.clearCacheFolder(getActivity().getCacheDir());
			service.clearCacheFolder(new File(MyUtils.getInstance().DATABASE_PATH + "/Cache"));
			Prompt.showToast(getActivity(), "清理完成");
			break;

		case R.id.bt_logout:
			// This fragment is the dialog's listener, so the chosen button arrives in onClick.
			Prompt.confirm(getActivity(), "是否确定退出？", "确定", "取消", this);
			break;

		}
	}

	/**
	 * 跳转到我的订单列表
	 * @param status  1  all   2未支付  3未发货  4未收货  5未评论
	 */
	private void toOrderActivity(int status) {
		Intent intent = new Intent(getActivity(), MyOrderActivity_.class);
		intent.putExtra("status", status);
		MyUtils.getInstance().startActivity(getActivity(), intent);
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is hidden for any button; only tv_bt1 goes on to log out, and any other
		// button only closes it.
		Prompt.hideView();
		switch (v.getId()) {
		case R.id.tv_bt1:
			service.logout();
			break;
		}
	}

	@Override
	public void setBindStatus(String status) {
		// Called back through IMainMine with the text to show for the bank-binding state.
		tv_bind.setText(status);
	}

	/**
	 * 设置订单数量
	 * 
	 * @param noPay
	 *            未支付
	 * @param noSend
	 *            未发货
	 * @param noReceiving
	 *            未收货
	 * @param noReview
	 *            未评论
	 */
	public void setOrderCount(int noPay, int noSend, int noReceiving, int noReview) {
		// Each badge is hidden for zero or negative counts, shows the digit for 1 to 9 and an
		// ellipsis above 9; for example noPay 3 shows "3" and noPay 12 shows "…".
		tv_unPaymentNum.setVisibility(noPay > 0 ? View.VISIBLE : View.GONE);
		tv_unPaymentNum.setText(noPay > 9 ? "…" : "" + noPay);

		tv_unSendNum.setVisibility(noSend > 0 ? View.VISIBLE : View.GONE);
		tv_unSendNum.setText(noSend > 9 ? "…" : "" + noSend);

		tv_unReceiveNum.setVisibility(noReceiving > 0 ? View.VISIBLE : View.GONE);
		tv_unReceiveNum.setText(noReceiving > 9 ? "…" : "" + noReceiving);

		tv_unEvaluateNum.setVisibility(noReview > 0 ? View.VISIBLE : View.GONE);
		tv_unEvaluateNum.setText(noReview > 9 ? "…" : "" + noReview);
	}

	@Override
	public void onResume() {
		super.onResume();
		//获取我的订单数量
		if (updateOrder)
			HttpUtils.post(getActivity(), UrlUtils.getInstance().URL_GETMYORDERCOUNT(), new OrderCountResponse(getActivity()));
		// Paired with onPageEnd in onPause for page-duration analytics.
		MobclickAgent.onPageStart("MainMine");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainMine");
	}

	/**
	 * 获取订单数量
	 */
	private class OrderCountResponse extends MyResponseHandler2 {

		public OrderCountResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject response) {
			// Cleared on success only, so a failed request is retried on the next resume.
			updateOrder = false;
			JSONObject jsonObject = response.getJSONObject("result");
			// fastjson getIntValue gives 0 for a missing key, which hides that badge.
			int noPay = jsonObject.getIntValue("noPay");
			int noSend = jsonObject.getIntValue("noSend");
			int noReceiving = jsonObject.getIntValue("noReceiving");
			int noReview = jsonObject.getIntValue("noReview");
			setOrderCount(noPay, noSend, noReceiving, noReview);
		}
	}

	/**
	 * 广播接收类
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0 and matches no branch; 1 reloads the avatar, 2 the
			// shop name, 4 the bind status, and any other value is ignored.
			int type = intent.getIntExtra("type", 0);
			if (type == 1)
				loadAvatar();
			else if (type == 2)
				loadShopName();
			else if (type == 4)
				service.updateBindStatus();
		}
	}
}
