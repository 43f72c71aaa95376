/*
 * Base for request callbacks that parse the reply with fastjson. Only showDialog true makes
 * onStart show the loading prompt and disable the trigger view, and done undoes both on either
 * outcome. Failure toasts the server's msg or a default text, ends any pull-to-refresh given to
 * the constructor, then calls failure. Success hands the parsed object to successMethod.
 */
package com.pridadex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 网络响应器(fastjson)：返回后隐藏加载框、恢复触发的View，把整个返回体交给successMethod；
 * 失败时提示并调用failure
 */
public abstract class MyResponseHandler2 extends AsyncHttpResponseHandler {
    protected Context context;
    protected View focalView;
    protected PullToRefreshBase pl;
    /**
     * Stays false unless the three-argument constructor sets it.
     */
    private boolean showDialog;

    public MyResponseHandler2(Context context) {
        this.context = context;
    }

    public MyResponseHandler2(Context context, View focalView) {
        this.context = context;
        this.focalView = focalView;
    }

    public MyResponseHandler2(Context context, PullToRefreshBase pl) {
        this.context = context;
        this.pl = pl;
    }

    public MyResponseHandler2(Context context, View focalView, boolean showDialog) {
        this(context, focalView);
        this.showDialog = showDialog;
    }

    @Override
    public void onStart() {
        if (showDialog) {
            Prompt.showLoading(context);
            if (focalView != null)
                focalView.setClickable(false);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        done();
        // Unlike onFailure, this path does not call pl.onRefreshComplete; that is left to
        // successMethod.
        successMethod(JSONObject.parseObject(new String(responseBody)));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        done();
        String msg = null;
        try {
            // A null or non-JSON body throws here and is swallowed, leaving msg null so the
            // default text is shown.
            msg = JSONObject.parseObject(new String(responseBody)).getString("msg");
        } catch (Exception e) {
        }
        Prompt.showToast(context, TextUtils.isEmpty(msg) ? "请求失败" : msg);
        if (pl != null)
            pl.onRefreshComplete();
        failure();
    }

    private void done() {
        Prompt.hideLoading();
        if (focalView != null)
            focalView.setClickable(true);
    }

    public abstract void successMethod(JSONObject jsonObject);

    public void failure() {
    }
}
