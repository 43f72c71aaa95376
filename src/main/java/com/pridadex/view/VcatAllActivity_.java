/*
 * Activity subclass that reads the launch extras, creates the presenter and binds the list
 * screen's views before loadList runs. onCreate registers this object on its own notifier, injects
 * the intent's extras, restores the previous notifier and sets the layout. Every setContentView
 * overload then fires onViewChanged, which finds the title, list and filter-tab views, attaches
 * their click listeners and calls loadList. setIntent re-reads the extras when a new intent
 * arrives.
 */
package com.pridadex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.presenter.VcatAllPresenter_;
import com.pridadex.utils.MyTitle;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VcatAllActivity_
    extends VcatAllActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The replacement notifier must be active when init_ registers this activity, so that the
        // later view notification reaches onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the notifier.
        setContentView(R.layout.activity_vcat_all);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        presenter = VcatAllPresenter_.getInstance_(this);
        // Extras are read before super.onCreate and before the layout is set, so categoryId and
        // dataParam already hold their values when loadList binds the presenter.
        injectExtras_();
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
        // Every view field is assigned before any listener is attached. A lookup that finds
        // nothing leaves its field null, and that view gets no listener.
        loadAbleText = (TextView) hasViews.findViewById(R.id.tv_loadAble);
        pl_list = ((PullToRefreshListView) hasViews.findViewById(R.id.pl_list));
        typeText = (TextView) hasViews.findViewById(R.id.tv_type);
        title = ((MyTitle) hasViews.findViewById(R.id.mt_title));
        rl_list = ((RelativeLayout) hasViews.findViewById(R.id.rl_list));
        brandText = (TextView) hasViews.findViewById(R.id.tv_brand);
        ll_title = ((LinearLayout) hasViews.findViewById(R.id.ll_title));
        orderByText = (TextView) hasViews.findViewById(R.id.tv_orderBy);
        if (typeText!= null) {
            typeText.setOnClickListener(new TypeClickListener(this));
        }
        if (orderByText!= null) {
            orderByText.setOnClickListener(new OrderByClickListener(this));
        }
        if (loadAbleText!= null) {
            loadAbleText.setOnClickListener(new LoadAbleClickListener(this));
        }
        if (brandText!= null) {
            brandText.setOnClickListener(new BrandFilterClickListener(this));
        }
        {
            View view = hasViews.findViewById(R.id.iv_myshop);
            if (view!= null) {
                view.setOnClickListener(new MyShopFilterClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_cart);
            if (view!= null) {
                view.setOnClickListener(new CartFilterClickListener(this));
            }
        }
        // Called last because loadList needs pl_list and rl_list. Each further setContentView call
        // binds the presenter and builds the popup again.
        loadList();
    }

    private void injectExtras_() {
        Bundle extras = this.getIntent().getExtras();
        if (extras!= null) {
            // A missing key leaves the field as it was, so with no extras both fields stay null.
            // For example, an intent carrying only categoryId leaves dataParam unchanged.
            if (extras.containsKey("categoryId")) {
                categoryId = extras.getString("categoryId");
            }
            if (extras.containsKey("data")) {
                dataParam = extras.getString("data");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The fields follow the new intent, but loadList reads them only when it runs.
        injectExtras_();
    }

}
