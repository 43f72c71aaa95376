/*
 * Fills WebViewByShopActivity around inflation: a ShopManager, the application object and the
 * intent extras are set ahead of super.onCreate, then inflating activity_webview_shop fires this
 * activity's own notifier. onViewChanged binds the share, title, close and web views, attaches
 * click handling and only then calls setupWebView, which needs both those views and the extras. A
 * new intent re-reads the extras but does not rerun setupWebView, so a page already loaded is left
 * as it is.
 */
package com.pridadex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.ActivityNav;
import com.pridadex.utils.MyApplication_;
import com.pridadex.utils.ShopManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewByShopActivity_
        extends WebViewByShopActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_webview_shop);
    }

    private void initComponents(Bundle savedInstanceState) {
        // Created first, so the share handlers find it set whenever they run.
        dataHelper = new ShopManager(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        // Extras are read before super.onCreate, so the parent already sees url, title and the
        // share fields.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any overload re-runs onViewChanged, rebinding views and calling setupWebView again,
        // which reloads url.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    // Binds the views of the layout and wires their listeners
    @Override
    public void onViewChanged(HasViews hasViews) {
        shareButton = ((ImageView) hasViews.findViewById(R.id.iv_share));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        closeView = ((TextView) hasViews.findViewById(R.id.tv_close));
        webView = ((WebView) hasViews.findViewById(R.id.wv_content));
        {
            View view = hasViews.findViewById(R.id.iv_back);
            if (view != null) {
                // Back goes through click, which for this id steps back in the history or closes.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewByShopActivity_.this.click(view);
                    }

                });
            }
        }
        if (closeView!= null) {
			// Close and share are wired directly here rather than through click; the share branch
			// matches click's iv_share case.
			closeView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ActivityNav.closeActivity(WebViewByShopActivity_.this);
				}
			});
		}
        if (shareButton != null) {
			shareButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (title.equals("预览店铺")) {
						ActivityNav.shareShop(WebViewByShopActivity_.this, shareButton, app.getUserId(), (String) dataHelper.shopName().get(),
								(String) dataHelper.shopUrl().get(), (String) dataHelper.shopAvatar().get(),
								(String) dataHelper.shopId().get());
					} else {
						ActivityNav.share(WebViewByShopActivity_.this, app.getUserId(), shareButton, text,
								(String) dataHelper.shopName().get(), shareUrl, avatar, copywrite,
								(String) dataHelper.shopId().get());
					}
				}
			});
		}
        // Called last, so titleView, shareButton and webView are bound before it uses them.
        setupWebView();
    }

    // Copies the intent extras into the fields
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras at all, every field keeps its default: null strings and hideShare false.
        if (extras!= null) {
            // Each key is copied only when present, so an absent key keeps the previous value;
            // e.g. a new intent carrying only url changes just url.
            if (extras.containsKey("text")) {
                text = ((String) extras.getString("text"));
            }
            if (extras.containsKey("avatar")) {
                avatar = ((String) extras.getString("avatar"));
            }
            if (extras.containsKey("pId")) {
                pId = ((String) extras.getString("pId"));
            }
            if (extras.containsKey("shareUrl")) {
                shareUrl = ((String) extras.getString("shareUrl"));
            }
            if (extras.containsKey("copywrite")) {
                copywrite = ((String) extras.getString("copywrite"));
            }
            if (extras.containsKey("title")) {
                title = ((String) extras.getString("title"));
            }
            if (extras.containsKey("hideShare")) {
                hideShare = ((boolean) extras.getBoolean("hideShare"));
            }
            if (extras.containsKey("url")) {
                url = ((String) extras.getString("url"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Refreshes the fields from the new intent; views and the loaded page are not touched.
        super.setIntent(newIntent);
        injectExtras();
    }

}
