package com.pridadex.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridadex.utils.ActivityNav;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.ToastUtil;

public class WebViewDisActivity extends Activity {

	WebView webView;

	TextView titleView;

	MyApplication app;
	
	MyTitle titleBar;

	String title;

	String data;

	String url;

	private int requestCode = 3;
	private ValueCallback filePathCallback;
	private String result;

	public void init() {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		ActivityNav.configureWebSettings(this, settings);

		webView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
		});
		webView.setWebChromeClient(new ChromeClient());
		if (!TextUtils.isEmpty(data)) {
			webView.addJavascriptInterface(new JsBridge(), "vcat");
		}
		webView.loadUrl(url);
	}

	public void click() {
		finishWithResult();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finishWithResult();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void finishWithResult() {
		if (!TextUtils.isEmpty(result)) {
			setResult(4, new Intent().putExtra("res", result));
		}
		ActivityNav.closeActivity(this);
	}

	class JsBridge {
		@JavascriptInterface
		public String getData() {
			return data;
		}

		@JavascriptInterface
		public void join(String res) {
			ToastUtil.show(WebViewDisActivity.this, "参加成功");
			result = res;
		}
	}

	public class ChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback uploadMsg,
				String acceptType, String capture) {
			filePathCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					requestCode);
		}
	}
}
