/*
 * Activity subclass that creates the shop screen's collaborators and binds its views before the
 * base class's init runs. onCreate installs its own notifier while init_ registers this object as
 * a listener, restores the previous notifier, then sets the layout. Every setContentView overload
 * fires the notifier, which calls onViewChanged to look up views, attach click listeners and
 * finally call init. Results for request code 1 are passed to onVersionResult.
 */
package com.pridadex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.presenter.VcatShopPresenter_;
import com.pridadex.utils.MyApplication_;
import com.pridadex.utils.ShopManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VcatActivity_
    extends VcatActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in first makes the registration inside init_ land on this
        // activity's own notifier. init_ also runs before super.onCreate, so the fields exist
        // before any base-class lifecycle code runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call comes after the previous notifier is restored, but its notification still goes
        // to onViewChangedNotifier_, where this activity is registered.
        setContentView(R.layout.activity_vcat);
    }

    private void init_(Bundle savedInstanceState) {
        shopManager = new ShopManager(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = MyApplication_.getInstance();
        presenter = VcatShopPresenter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null, and the click listeners below are attached
        // only to views that were found.
        brandText = (TextView) hasViews.findViewById(R.id.tv_brand);
        pl_list = ((PullToRefreshListView) hasViews.findViewById(R.id.pl_list));
        {
            View view = hasViews.findViewById(R.id.iv_myshop);
            if (view!= null) {
                view.setOnClickListener(new MyShopClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_cart);
            if (view!= null) {
                view.setOnClickListener(new CartClickListener(this));
            }
        }
        if (brandText!= null) {
            brandText.setOnClickListener(new BrandClickListener(this));
        }
        // Called last because init reads brandText and pl_list. Each setContentView call repeats
        // these lookups and calls init again.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 is handled, and its result code is passed on unchanged. Other
            // codes are ignored after the base handling.
            case 1 :
                onVersionResult(resultCode);
                break;
            default:
                break;
        }
    }

}
