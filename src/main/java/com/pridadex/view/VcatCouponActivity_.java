/*
 * Wires a coupon list screen built on VcatCouponActivity: it fills the inherited application and
 * presenter fields, inflates activity_vcat_coupon, looks up the list, sort, type and filter views,
 * and routes their clicks and checked changes to the inherited handlers before calling init(). Its
 * own notifier is made current while super.onCreate runs, so the listener registration in
 * initComponents lands on it. Each setContentView overload then fires that notifier, which calls
 * onViewChanged. Because init() runs at the end of onViewChanged, it sees the views bound and the
 * listeners attached.
 */
package com.pridadex.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.presenter.CouponPresenter;
import com.pridadex.utils.MyApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VcatCouponActivity_
        extends VcatCouponActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-activity notifier; only listeners registered while it is the current notifier receive
     * the view-changed callback fired by the setContentView overloads.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, kept here so it can be put
        // back once this activity's setup is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initComponents(savedInstanceState);
        // application and presenter are set before super.onCreate, so the parent's onCreate can
        // already use them, but no views are inflated at that point yet.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the previous notifier was restored still reaches onViewChanged, because
        // the overloads fire the notifier field directly rather than the current one.
        setContentView(R.layout.activity_vcat_coupon);
    }

    private void initComponents(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = MyApplication_.getInstance();
        presenter = CouponPresenter.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any call to any overload rebinds every view and runs init() again, so a second
        // setContentView re-wires listeners on the new views.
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
        // findViewById returns null when the layout lacks an id; the null checks below then skip
        // wiring that view.
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.pl_list));
        sortText = ((TextView) hasViews.findViewById(R.id.tv_sort));
        filterLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_head));
        typeText = ((TextView) hasViews.findViewById(R.id.tv_type));
        if (typeText != null) {
            typeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VcatCouponActivity_.this.typeClick(view);
                }

            });
        }
        if (sortText != null) {
            sortText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VcatCouponActivity_.this.sort(view);
                }

            });
        }
        {
            // rb_all and rb_part share typeSwitch, which gets the button and its new checked
            // state, so it can tell which one changed and whether it was checked or unchecked.
            View view = hasViews.findViewById(R.id.rb_all);
            if (view != null) {
                ((CompoundButton) view).setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        VcatCouponActivity_.this.typeSwitch(compoundButton, b);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rb_part);
            if (view != null) {
                ((CompoundButton) view).setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        VcatCouponActivity_.this.typeSwitch(compoundButton, b);
                    }

                });
            }
        }
        if (listView != null) {
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Passes the adapter position i as is; the row id l is dropped.
                    VcatCouponActivity_.this.click(i);
                }

            });
        }
        init();
    }

}
