/*
 * Login landing screen that either sends a user with a stored token on to the main screen, or ends
 * the session by clearing it on the server, in chat, in cached application data, preferences, the
 * HTTP header, push registration and cookies. Which of the two runs depends on the removeToken
 * extra and on whether the activity was rebuilt from saved state. The Sina Weibo, WeChat and QQ
 * buttons start a ShareSDK user lookup, and its callbacks hand the outcome to LoginService. Both
 * init and onNewIntent first check the application's close flag, and both pass the current hour to
 * the service.
 */
package com.pridadex.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.ILogin;
import com.pridadex.service.LoginService;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;

/**
 * 登录
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements ILogin, PlatformActionListener {

	@App MyApplication app;
	@Pref MyPref_ pref;
	@Bean LoginService service;
	@ViewById ImageView iv_hellow;
	@ViewById ImageView iv_sina;
	@ViewById ImageView iv_wei;
	@ViewById ImageView iv_qq;
	@ViewById LinearLayout ll_page;
	/**
	 * When true, init ends the session instead of forwarding a logged-in user to the main screen.
	 */
	@Extra boolean removeToken;
	@Extra boolean fromWelcome;
	/**
	 * Kept across recreation; once state has been saved, a rebuilt activity logs out in init
	 * rather than forwarding.
	 */
	@InstanceState boolean isInit = false;


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}


	@AfterViews
	public void init() {
		// A set close flag finishes this screen and resets the flag, so the next launch behaves
		// normally; nothing else in init runs.
		if (app.isClose()) {
			finish();
			app.setIsClose(false);
			return;
		}
		
		if (removeToken || isInit) {
			logout();
		} else {
			toMainActivity();
		}
		// Arriving from the welcome screen clears the isFirst preference.
		if (fromWelcome) {
			pref.isFirst().put(false);
		}
		
		// The height keeps a 720:570 ratio to the window width, for example
		// 720 px wide gives 570, and 1080 gives 855.
		iv_hellow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyUtils.getInstance().getWindowWidth(this)*570/720));
				
		// The hour of day runs from 0 to 23, so 2 pm passes 14.
		service.init(this, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Set after the base call so that the value saved with the instance state, and restored on
		// recreation, is true.
		isInit = true;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		
		if (app.isClose()) {
			finish();
			app.setIsClose(false);
			return;
		}
		
		// Only the removeToken extra is read from the new intent; the removeToken field keeps its
		// launch value.
		if (intent.getBooleanExtra("removeToken", false)) {
			logout();
		} else {
			toMainActivity();
		}
		super.onNewIntent(intent);
		// The service was already set up in init, so here it only gets the current hour again.
		service.setData(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}
	
	
	private void toMainActivity() {
		// An empty token means no one is logged in, so the login screen stays.
		if (!TextUtils.isEmpty(pref.token().get())) {
			MyUtils.getInstance().startActivity(this, new Intent(this, MainActivity_.class));
		}
	}
	
	
	@Click({R.id.tv_register, R.id.ll_sina, R.id.ll_wei, R.id.ll_qq, R.id.tv_lgoin})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_lgoin:
			MyUtils.getInstance().startActivity(mActivity, 
					new Intent(this, LoginByPhoneActivity_.class));
			break;

		case R.id.tv_register:
			MyUtils.getInstance().startActivity(this, 
					new Intent(this, RegisterActivity_.class).putExtra("type", 1));
			break;

		case R.id.ll_sina:
			authorize(SinaWeibo.NAME);
			break;

		case R.id.ll_wei:
			authorize(Wechat.NAME);
			break;

		case R.id.ll_qq:
			authorize(QQ.NAME);
			break;
		}

	}

	
	@Override
	public void setImage(int imageId) {
		iv_hellow.setImageResource(imageId);
	}


	private void authorize(String name) {
		// onError and onCancel hide this loading indicator here; onComplete does not.
		Prompt.showLoading(this, false);
		ShareSDK.initSDK(this);
		Platform p = ShareSDK.getPlatform(name);
		
		ShareSDK.removeCookieOnAuthorize(true);
		if (p != null) {
			//清除上次登录的账号授权  
			p.removeAccount();
			//设置授权回调
			p.setPlatformActionListener(this);
			//关闭SSO授权   
			p.SSOSetting(false);
			// Passing null asks for the authorized account's own profile, which starts
			// authorization; the result arrives in onComplete, onError or onCancel.
			p.showUser(null);
		}
	}


	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		
		// The action code is not used; only the platform and the returned user data reach the
		// service.
		service.loginComplete(platform, res);
		
	}


	@Override
	public void onError(Platform platform, int action, Throwable t) {
				
		// onError shows its message before hiding the loading indicator, while onCancel hides it
		// first.
		service.loginError("三方登录错误，如果是微信登录请先下载微信");
		Prompt.hideLoading();
		
	}
	
	
	@Override
	public void onCancel(Platform platform, int action) {
		
		Prompt.hideLoading();
		service.loginError("取消三方登录");
		
	}


	private void logout() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceType", "3");
		
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, the request is still sent, just without appVersion.
			params.put("appVersion", packageInfo.versionCode+"");
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// 通知服务器登出
		HttpUtils.post(this, UrlUtils.getInstance().URL_LOGOUT(), params, new LogoutResponse());
		
		// 登出环信
		EMChatManager.getInstance().logout();
		// 关闭输入法
		MyUtils.getInstance().closeKeyboard(this);
		
		// 清除 Application 存储数据
		app.setProductCategory(null);
		app.setMyShopCategory(null);
		app.setTypeArray(null);
		app.setMyShopCategory(null);
		app.setMyShopImage(null);
		app.setCategoryList(null);
		// The shop category is reset to an empty map rather than null.
		app.setShopCategory(new HashMap<>());
		MyApplication.memberMap = new HashMap<>();
		MyApplication.groupMap = new HashMap<>();
		
		
		// 清除 sharePreferences 数据
		pref.token().put("");
		pref.shopId().put("");
		pref.phoneNum().put("");
		pref.shopName().put("");
		pref.shopLevel().put("");
		pref.copywriteList().put("");
		pref.parentShopName().put("");
		pref.isVIP().put(false);
		
		
		// 清除网络token值
		HttpUtils.removeHeader();
		
		
		// 清除信鸽
		XGPushManager.unregisterPush(getApplicationContext());
		
		// 清除 cookie
		CookieSyncManager.createInstance(this);
		// CookieSyncManager is created before CookieManager is used, and sync writes the removal
		// to storage.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// 清除 环信缓存
		ChatHelper.getInstance().logout(true, null);
	}

	
	
	/**
	 * Both callbacks are empty, so the logout request's outcome has no effect on the app.
	 */
	private class LogoutResponse extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	}
}
