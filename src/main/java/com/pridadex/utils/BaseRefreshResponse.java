/*
 * Base handler for paged list responses. Each success parses the "page" object and lets a subclass
 * react through onPageLoaded. It then loads the "list" array into the adapter and passes the total
 * row count to updateListStatus. Subclasses decide how the footer and refresh indicator react on
 * success and on failure.
 */
package com.pridadex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pridadex.model.Page;

public abstract class BaseRefreshResponse extends MyResponseHandler2 {

    protected Page page;
    protected ArrayAdapter adapter;
    protected Class clazz;
    protected View vw_footer;


    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * Both return 0 until a page has parsed, which findNext takes to mean nothing has been loaded.
     */
    public int getPageCount() {
        return page == null ? 0 : page.getPageCount();
    }

    public int getPageNo() {
        return page == null ? 0 : page.getPageNo();
    }


    public BaseRefreshResponse(Context context, Class clazz, PullToRefreshBase pl, ArrayAdapter adapter, View vw_footer) {
        super(context, pl);
        this.adapter = adapter;
        this.clazz = clazz;
        this.vw_footer = vw_footer;
    }

    @Override
    public void successMethod(JSONObject data) {
        MyUtils.getInstance().log(data.toString());
        // page must be parsed before onPageLoaded() and updateAdapter(), because both read it. A
        // response without "page" would leave it null.
        page = JSONObject.parseObject(data.getString("page"), Page.class);
        onPageLoaded(data, page);
        updateAdapter(data);
    }

    protected void onPageLoaded(JSONObject data, Page page) {
    }

    @Override
    public void failure() {
       myFailure();
    }

    /**
     * Page 1 replaces the adapter's contents and later pages append, e.g. pages 1 then 2 of 10
     * rows leave 20 items. Items are parsed as clazz. An empty or missing list adds nothing, but
     * the row count still reaches updateListStatus.
     */
    private void updateAdapter(JSONObject data) {
        String arrStr = data.getString("list");
        if (adapter != null) {
            if (page.getPageNo() == 1) adapter.clear();
            if (!TextUtils.isEmpty(arrStr))
                adapter.addAll(JSONObject.parseArray(arrStr, clazz));
        }
        updateListStatus(page.getRowCount());
    }

    protected abstract void updateListStatus(int total);
    protected abstract void myFailure();

}
