/*
 * Launch screen that sets up app state and resolves the server host before handing off to the
 * version check. init adjusts the text size, turns off Umeng's automatic activity duration
 * tracking, reads the installed versionCode, resets the first-run flags when the version changes,
 * and asks the service-address endpoint for a host. Both success and failure of that request end
 * in updateVersion with the current isFirst flag.
 */
package com.pridadex.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;

/*********************/
// 引导页
/*********************/
@EActivity(R.layout.activity_start)
@Fullscreen
public class StartActivity extends VersionActivity {
	@Pref
	MyPref_ pref;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StartActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		MyUtils.getInstance().updateTextSize(this);
		MobclickAgent.openActivityDurationTrack(false);
		PackageInfo info;
		try {
			// If the package lookup fails, no request is made and updateVersion is never called.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Runs on a background thread through @Background, so init goes on to the request
			// without waiting.
			deleteInfo(info);
			// deviceType=3 and the installed versionCode are sent as query parameters.
			String url = UrlUtils.getInstance().URL_GETSERVICEADDRESS()+"?deviceType=3&appVersion="+info.versionCode;
			HttpUtils.get(this,url, new Response());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Background
	public void deleteInfo(PackageInfo info) {
		// A stored versionCode that differs from the installed one sets isFirst to true and
		// mainpGuide to false, stores the new code and deletes all chat conversations.
		if (info.versionCode != pref.versionCode().get()) {
			pref.isFirst().put(true);
			pref.mainpGuide().put(false);
			pref.versionCode().put(info.versionCode);
			EMChatManager.getInstance().deleteAllConversation();
		}
	}
	private class Response extends AsyncHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			String url=JSONObject.parseObject(new String(responseBody)).getString("serviceAddress");
			// An empty or missing serviceAddress keeps the current host.
			if (!TextUtils.isEmpty(url))
				UrlUtils.getInstance().setHost(url);
			updateVersion(true, pref.isFirst().get());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// On failure it still proceeds, with the host left as it was.
			updateVersion(true, pref.isFirst().get());
		}

	}

}
