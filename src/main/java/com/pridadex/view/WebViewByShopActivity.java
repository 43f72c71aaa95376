/*
 * Base for a shop web page whose fields are filled from outside before setupWebView runs.
 * setupWebView shows the title, hides the share button on request, configures the WebView and
 * loads url. Every link opens inside the same view, and the back button and back key step through
 * the view's history before closing. Sharing either sends the stored shop or the page's own text
 * and link, chosen by the title.
 */
package com.pridadex.view;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.ActivityNav;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.ShopManager;

public class WebViewByShopActivity extends BaseActivity {
	String title;
	String text;
	String avatar;
	String pId;
	String shareUrl;
	String copywrite;
	String url;
	/**
	 * Defaults to false, so the share button stays visible unless a caller asks to hide it.
	 */
	boolean hideShare;

	ShopManager dataHelper;

	MyApplication app;

	ImageView shareButton;
	TextView titleView;
	TextView closeView;

	WebView webView;

	private int mode = 3;

	public void setupWebView() {
		titleView.setText(title);
		if (hideShare) {
			shareButton.setVisibility(View.GONE);
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// Runs after the three settings above, so any of those it also sets ends up with its
		// value.
		ActivityNav.configureWebSettings(this, settings);

		webView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to any host load here.
                view.loadUrl(url);
                return true;
            }
		});
		webView.setWebChromeClient(new ChromeClient());
		webView.addJavascriptInterface(new JsBridge(), "vcat");
		webView.loadUrl(url);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			goBackOrClose();
			break;
		case R.id.tv_close:
			ActivityNav.closeActivity(this);
			
			break;

		case R.id.iv_share:
			// The title literal marks the shop preview page, which shares the shop stored in
			// dataHelper; other pages share their own text, shareUrl, avatar and copywrite under
			// the stored shop's name and id.
			if (title.equals("预览店铺")) {
				ActivityNav.shareShop(this, shareButton, app.getUserId(), (String) dataHelper.shopName().get(), (String) dataHelper.shopUrl().get(), (String) dataHelper.shopAvatar().get(),
						(String) dataHelper.shopId().get());
			} else {
				ActivityNav.share(this, app.getUserId(), shareButton, text, (String) dataHelper.shopName().get(), shareUrl, avatar, copywrite,
						(String) dataHelper.shopId().get());
			}
			break;
		default:
			break;
		}
	}

	private void goBackOrClose() {
		if (webView.canGoBack()) {
			webView.goBack();
			// After a step back the close view is shown, so the user can leave from a deeper page
			// in one tap.
			closeView.setVisibility(View.VISIBLE);
		} else {
			ActivityNav.closeActivity(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			goBackOrClose();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Declares no methods here, so the page can call nothing on it through the vcat name.
	 */
	class JsBridge {

    }

	public class ChromeClient extends WebChromeClient {

    }
}
