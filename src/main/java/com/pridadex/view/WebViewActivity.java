/*
 * Shows a page in a WebView with JavaScript, DOM storage and file access on, and lets the page
 * call back through a bridge named vcat. The page reads the data extra through getData and reports
 * outcomes that become the activity result when the back button or back key finishes the screen.
 * Links on the launch URL's host stay in the view, other hosts open in an outside app, and image
 * picks for file inputs go through a chooser answered in onActivityResult.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class WebViewActivity extends Activity {

	@ViewById(R.id.wv_content)
	WebView webView;

	@ViewById(R.id.tv_title)
	TextView titleView;

	// A page title for most callers, the task JSON for OfficerTaskAdapter.
	@Extra
	String data;

	@Extra
	String url;

	@Extra
	int position;

	private int requestCode = 3;
	private ValueCallback filePathCallback;
	private String result;

	@AfterViews
	public void init() {
		// A value starting with { counts as a JSON payload and is not shown; e.g. "Coupons"
		// becomes the title, while {"id":1} leaves the title as it is.
		if (!TextUtils.isEmpty(data) && !data.startsWith("{")) {
			titleView.setText(data);
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages of the opened page's site load here, where the bridge is; other
                // sites open outside the app.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true tells the WebView that this code handled the link itself, in both
                // branches.
                return true;
            }
		});
		webView.setWebChromeClient(new ChromeClient());
		webView.addJavascriptInterface(new JsBridge(), "vcat");
		webView.loadUrl(url);
	}

	@Click(R.id.iv_back)
	public void click() {
		finishWithResult();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the first key-down event of a held back key finishes; repeats fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finishWithResult();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page waits for its callback even when nothing was picked.
		if (requestCode == this.requestCode && filePathCallback != null) {
			filePathCallback.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
			// Cleared so the same callback is never answered twice.
			filePathCallback = null;
		}
	}

	private void finishWithResult() {
		// With no join result, setResult is not called here, so a code 5 or 6 set earlier by the
		// page stays as the result.
		if (!TextUtils.isEmpty(result)) {
			setResult(4, new Intent().putExtra("res", result));
		}
		MyUtils.getInstance().finish(this);
	}

	class JsBridge {
		@JavascriptInterface
		public String getData() {
			// Returns the data extra as given, whether it is a title or a JSON payload.
			return data;
		}

		@JavascriptInterface
		public void join(String res) {
			Prompt.showToast(WebViewActivity.this, "参加成功");
			// Kept until finishing, when it goes out under code 4 and replaces any code set
			// before.
			result = res;
		}

		// The product page took the product down or deleted it.
		@JavascriptInterface
		public void removeProduct() {
			// Sends back the position extra given at launch; any later setResult call replaces it.
			setResult(5, new Intent().putExtra("position", position));
		}

		@JavascriptInterface
		public void updateCartCount(int cartCount) {
			setResult(6, new Intent().putExtra("cartCount", cartCount));
		}
	}

	public class ChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback uploadMsg,
				String acceptType, String capture) {
			// Held until onActivityResult answers it with the picked item or null.
			filePathCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// The page's acceptType and capture are ignored; the chooser always asks for images.
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					requestCode);
		}
	}
}
