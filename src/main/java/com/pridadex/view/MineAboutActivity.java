/*
 * About screen built on VersionActivity. It shows the version text it is passed and a new-version
 * mark, and its four rows start a version check, the welcome pages in about mode, or web pages for
 * the service terms and privacy policy.
 */
package com.pridadex.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 关于：版本号、检查更新、功能介绍、服务条款、隐私政策
 */
@EActivity(R.layout.activity_mine_about)
public class MineAboutActivity extends VersionActivity {

	@ViewById
	TextView tv_vision, tv_isNew;

	// The version text shown on the mine tab, e.g. "V 1.0".
	@Extra
	CharSequence vision;

	@AfterViews
	public void init() {
		tv_vision.setText(vision);
		// isLatestVersion is set by the last version check; the mark shows when a newer version exists.
		tv_isNew.setVisibility(MyApplication.isLatestVersion ? View.GONE : View.VISIBLE);
	}

	@Click({ R.id.ll_update, R.id.ll_features, R.id.ll_service, R.id.ll_privacypolicy })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ll_update:
			updateVersion(false, false);
			break;
		case R.id.ll_features:
			Intent intent = new Intent(this, WelcomeActivity_.class);
			// With fromAbout true, WelcomeActivity hides the last page's button and passes the
			// flag to WelcomeAdapter.
			intent.putExtra("fromAbout", true);
			MyUtils.getInstance().startActivity(this, intent);
			break;
		case R.id.ll_service:
			// Both policy pages are paths under UrlUtils' ruleUrl, e.g. ruleUrl + "/service.html".
			MyUtils.getInstance().startWebView(this, "服务条款", UrlUtils.getInstance().ruleUrl + "/service.html");
			break;
		case R.id.ll_privacypolicy:
			MyUtils.getInstance().startWebView(this, "隐私政策", UrlUtils.getInstance().ruleUrl + "/privacypolicy.html");
			break;
		}
	}
}
