package com.pridadex.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.AppConfig;
import com.pridadex.model.Copywrite;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.fragment.MainDisFragment_;
import com.pridadex.view.fragment.MainMessageFragment_;
import com.pridadex.view.fragment.MainMineFragment_;
import com.pridadex.view.fragment.MainShopFragment;
import com.pridadex.view.fragment.MainShopFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 首页：店铺、消息、发现、我的 四个标签
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

	/**
	 * Selected tab: 0 shop, 1 message, 2 discovery, 3 mine. Set before the tab's fragment shows,
	 * since the fragments read it when they resume.
	 */
	public static int selectedTab = 0;

	@ViewById
	RadioButton rb_shop, rb_message, rb_dis, rb_mine;
	@ViewById
	TextView tv_totalMsg;
	@ViewById
	ImageView iv_guide;
	@Pref
	MyPref_ pref;
	@App
	MyApplication app;

	// Given after a login; absent when the stored session is reused.
	@Extra
	String token, huanId;

	@AfterViews
	public void init() {
		// Only non-empty extras overwrite the stored values, so the saved session stays when none
		// are passed.
		if (!TextUtils.isEmpty(token)) {
			pref.token().put(token);
		}
		if (!TextUtils.isEmpty(huanId)) {
			pref.huanId().put(huanId);
		}
		// The guide shows until it is tapped once. hideGuide stores that flag.
		iv_guide.setVisibility(pref.mainpGuide().get() ? View.GONE : View.VISIBLE);
		HttpUtils.get(this, UrlUtils.getInstance().URL_GETCOPYWRITELIST(), new CopywriteResponse(this));
		HttpUtils.get(this, UrlUtils.getInstance().URL_GETAPPCONFIG(), new ConfigResponse(this));
		// setChecked does not fire the click handler, so the first tab is selected explicitly.
		rb_shop.setChecked(true);
		select(0);
	}

	/**
	 * Registers this device for push; the shop-info request then sends its token.
	 */
	public static void doPush(Activity activity) {
		XGPushManager.registerPush(activity.getApplicationContext());
	}

	/**
	 * Total of the five unread counters on the message tab; above 9 shows "…", 0 hides it.
	 */
	public void updateMsgCount() {
		int total = pref.MSG_SYSTEM_NOT_READ().get() + pref.MSG_REMIND_NOT_READ().get()
				+ pref.MSG_SHARE_NOT_READ().get() + MyApplication.MSG_ORDER_NOT_READ
				+ MyApplication.MSG_FUND_NOT_READ;
		// E.g. 3 system, 2 share, 4 order and 1 fund unread make 10, shown as "…".
		if (total > 0) {
			tv_totalMsg.setVisibility(View.VISIBLE);
			tv_totalMsg.setText(total > 9 ? "…" : total + "");
		} else {
			tv_totalMsg.setVisibility(View.GONE);
		}
	}

	@Click({ R.id.rb_shop, R.id.rb_message, R.id.rb_dis, R.id.rb_mine })
	public void tabClick(View v) {
		switch (v.getId()) {
		case R.id.rb_shop:
			select(0);
			break;
		case R.id.rb_message:
			select(1);
			break;
		case R.id.rb_dis:
			select(2);
			break;
		case R.id.rb_mine:
			select(3);
			break;
		}
	}

	/**
	 * A tab's fragment is added the first time it is chosen, and shown or hidden after that.
	 */
	private void select(int index) {
		selectedTab = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < 4; i++) {
			// Tags "tab0" to "tab3" tie each index to its fragment. Fragments restored by the
			// manager are reused instead of being added again. onResume looks up the shop tab by
			// "tab0".
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i == index) {
				if (f == null) {
					ft.add(R.id.container, newFragment(i), "tab" + i);
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
		}
		ft.commit();
	}

	/**
	 * Any index other than 1 to 3 falls back to the shop fragment.
	 */
	private Fragment newFragment(int index) {
		switch (index) {
		case 1:
			return new MainMessageFragment_();
		case 2:
			return new MainDisFragment_();
		case 3:
			return new MainMineFragment_();
		default:
			return new MainShopFragment_();
		}
	}

	@Click(R.id.iv_guide)
	public void hideGuide() {
		iv_guide.setVisibility(View.GONE);
		pref.mainpGuide().put(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		updateMsgCount();
		// The cast needs tab0 to be a MainShopFragment. The lookup is null until the transaction
		// that adds it has run, since commit only schedules it.
		MainShopFragment shop = (MainShopFragment) getSupportFragmentManager().findFragmentByTag("tab0");
		if (shop != null) {
			shop.updateMessageNum();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Back leaves the program: the close flag makes the login screen under this one (or a new
	 * one) finish itself as soon as it comes to the front.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			app.setIsClose(true);
			MyUtils.getInstance().startActivity(this, LoginActivity_.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 文案列表：index 0 店铺, 1 平台, 2 客服, 3 商品, 4 团购商品
	 */
	private class CopywriteResponse extends MyResponseHandler2 {
		public CopywriteResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject json) {
			// The raw list JSON is kept in prefs as well as parsed into the app object.
			String list = json.getString("list");
			app.setCopywriteList(JSONObject.parseArray(list, Copywrite.class));
			pref.copywriteList().put(list);
		}
	}

	private class ConfigResponse extends MyResponseHandler2 {
		public ConfigResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject json) {
			String data = json.getString("data");
			app.setAppConfig(JSONObject.parseObject(data, AppConfig.class));
			pref.config().put(data);
		}
	}
}
