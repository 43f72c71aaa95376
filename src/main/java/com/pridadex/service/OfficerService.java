/*
 * Backs a screen with a task list and a report list. refreshing records the tab type; the first
 * call builds the task adapter with the stored token and sets up the list, and later calls just
 * start a pull-to-refresh. Taps go to the task adapter or to the report adapter set from outside,
 * chosen by the list view's tag. init must run first, because ife is used throughout.
 */
package com.pridadex.service;

import android.app.Activity;

import com.pridadex.adapter.OfficerReportAdapter;
import com.pridadex.adapter.OfficerTaskAdapter;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.view.OfficerActivity;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class OfficerService {
    @Pref
    MyPref_ pref;
    @RootContext
    Activity activity;
    private OfficerActivity ife;
    private int type = 0;

    public int getType() {
        return type;
    }

    private OfficerTaskAdapter adapter;

    public void setReportAdapter(OfficerReportAdapter reportAdapter) {
        this.reportAdapter = reportAdapter;
    }

    public OfficerReportAdapter getReportAdapter() {
        return reportAdapter;
    }

    private OfficerReportAdapter reportAdapter;

    public OfficerTaskAdapter getAdapter() {
        return adapter;
    }


    public void refreshing(int type) {
        this.type = type;
        // Lazy setup runs only once; after that the same adapter is reused and only refreshed.
        if (adapter == null) {
            adapter = new OfficerTaskAdapter(activity,pref.token().get());
            MyUtils.getInstance().initListView(ife.getListView(), adapter, ife);
        } else {
            ife.getListView().setRefreshing();
        }

    }

    public void init(OfficerActivity officerActivity) {
        this.ife = officerActivity;
    }

    public void itemClick(int position) {

        // A tag of 0 means the task list is showing; any other value sends the tap to
        // reportAdapter, which must have been set through setReportAdapter.
        if ((Integer)ife.getListView().getTag() == 0) {
            adapter.itemClick(position);
        } else {
            reportAdapter.itemClick(position);
        }
    }
}
