/*
 * Fills WebViewDisActivity around inflation: the application object and the url, data and title
 * extras are set before super.onCreate, then inflating activity_webview_dis fires this activity's
 * own notifier. onViewChanged binds the web view, the MyTitle bar and the title text, routes the
 * back button to click(), and calls init() last, once these are in place. A new intent given to
 * setIntent reloads the extras into the fields without calling init() again.
 */
package com.pridadex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.MyApplication_;
import com.pridadex.utils.MyTitle;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewDisActivity_
        extends WebViewDisActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Only listeners registered while this is the current notifier get the callback fired by the
     * setContentView overloads.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in initComponents goes to it;
        // the prior one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_webview_dis);
    }

    private void initComponents(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        // Extras are in the fields before super.onCreate runs.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload reruns onViewChanged, so init() runs again on every setContentView.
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
        webView = ((WebView) hasViews.findViewById(R.id.wv_content));
        titleBar = ((MyTitle) hasViews.findViewById(R.id.mt_title));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        {
            View view = hasViews.findViewById(R.id.iv_back);
            // A layout without iv_back leaves back clicks unwired.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewDisActivity_.this.click();
                    }

                });
            }
        }
        init();
    }

    // Copies the intent extras into the fields
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            // Keys are copied only when present; an absent key keeps the field's previous value.
            if (extras.containsKey("url")) {
                url = ((String) extras.getString("url"));
            }
            if (extras.containsKey("data")) {
                data = ((String) extras.getString("data"));
            }
            if (extras.containsKey("title")) {
                title = ((String) extras.getString("title"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Updates url, data and title from the new intent; init() is not rerun, so the page shown
        // stays.
        super.setIntent(newIntent);
        injectExtras();
    }

}
