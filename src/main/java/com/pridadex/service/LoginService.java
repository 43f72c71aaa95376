/*
 * Handles third-party sign-in through ShareSDK's Sina Weibo, QQ and WeChat platforms and picks a
 * greeting image by hour. On a completed login it takes the avatar and name from each platform's
 * own keys and posts the platform name and user id to the bind URL. It also saves the avatar to
 * preferences. If the server reports a known account, the token is saved; if not, registration
 * opens with the profile data. init should run before setData has any effect.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.interfaces.ILogin;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.RegisterActivity_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class LoginService {
	@Pref
	MyPref_ pref;
	@RootContext
	Activity activity;
	ILogin ife;

	public void init(ILogin ife, int hour) {
		this.ife = ife;
		setData(hour);
	}

	public void setData(int hour) {
		// Does nothing until both the callback and the activity are present.
		if (ife != null && activity != null) {
			// Hours 0–11 pick morning and 12–17 afternoon. Anything else, including 18–23 and
			// values outside 0–23 such as -1 or 24, picks night.
			if (hour >= 0 && hour < 12) {
				ife.setImage(R.drawable.login_morning);
			} else if (hour >= 12 && hour < 18) {
				ife.setImage(R.drawable.login_afternoon);
			} else {
				ife.setImage(R.drawable.login_night);
			}
		}
	}

	@UiThread
	public void loginComplete(Platform platform,
			HashMap<String, Object> hashMap) {
		// A null profile map or any other platform does nothing, so no request is sent.
		if (hashMap != null) {
			if (platform.getName().equals(SinaWeibo.NAME)) {
				saveData(platform, (String) hashMap.get("avatar_large"),
						(String) hashMap.get("name"));
			} else if (platform.getName().equals(QQ.NAME)) {
				saveData(platform, (String) hashMap.get("figureurl_qq_2"),
						(String) hashMap.get("nickname"));
			} else if (platform.getName().equals(Wechat.NAME)) {
				saveData(platform, (String) hashMap.get("headimgurl"),
						(String) hashMap.get("nickname"));
			}
		}
	}

	@UiThread
	public void loginError(String str) {
		Prompt.showToast(activity, str);
	}

	private void saveData(Platform platform, String avatarUrl, String nickName) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the platform name and user id go to the server. The copy below adds avatar and name
		// for a later registration.
		params.put("3rdLoginType", platform.getName());
		params.put("uniqueId", platform.getDb().getUserId());
		HashMap<String, String> temp = new HashMap<String, String>(params);
		temp.put("avatarUrl", avatarUrl);
		temp.put("userName", nickName);
		temp.put("3rdLoginType", platform.getName());
		HttpUtils.post(activity, UrlUtils.getInstance().URL_3RDLOGINBIND(),
				params, new LoginResponse(activity, temp));
		// The avatar is stored as soon as the request is sent, whatever the server answers.
		pref.avatar().put(avatarUrl);
	}

	private class LoginResponse extends MyResponseHandler2 {
		private HashMap<String, String> map;

		public LoginResponse(Context context, HashMap<String, String> map) {
			super(context);
			this.map = map;
		}

		@Override
		public void successMethod(JSONObject response) {
			// A true status means the account is already bound, so the token is saved. Otherwise
			// RegisterActivity_ opens with type 3 and the profile map.
			if (response.getBooleanValue("status")) {
				MyUtils.getInstance()
						.saveToken(activity, response, pref, false);
			} else {
				Intent intent = new Intent(activity, RegisterActivity_.class);
				intent.putExtra("type", 3);
				intent.putExtra("map", map);
				MyUtils.getInstance().startActivity(activity, intent);
			}
		}
	}
}
