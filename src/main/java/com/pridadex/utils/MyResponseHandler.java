/*
 * Base for request callbacks that parse the reply with org.json. Either outcome first hides the
 * loading prompt and makes the trigger view clickable again. A body that is not a JSON object and
 * any failed request both go through fail, which toasts the server's msg or a default text and
 * then calls failure.
 */
package com.pridadex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络响应器(org.json)：返回后隐藏加载框、恢复触发的View，把整个返回体交给successMethod；
 * 失败时提示并调用failure
 */
public abstract class MyResponseHandler extends AsyncHttpResponseHandler {
    protected Context context;
    protected View focusView;

    public MyResponseHandler(Context context) {
        this.context = context;
    }

    public MyResponseHandler(Context context, View focusView) {
        this.context = context;
        this.focusView = focusView;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        done();
        JSONObject jsonObject;
        try {
            // new String decodes the body with the platform default charset.
            jsonObject = new JSONObject(new String(responseBody));
        } catch (JSONException e) {
            fail(null);
            return;
        }
        successMethod(jsonObject);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        done();
        String msg = null;
        try {
            // A null body or a non-JSON error body throws here and is ignored, leaving msg null so
            // the default text is shown.
            msg = new JSONObject(new String(responseBody)).optString("msg", null);
        } catch (Exception e) {
        }
        fail(msg);
    }

    private void done() {
        Prompt.hideLoading();
        if (focusView != null)
            focusView.setClickable(true);
    }

    private void fail(String msg) {
        Prompt.showToast(context, TextUtils.isEmpty(msg) ? "请求失败" : msg);
        failure();
    }

    public abstract void successMethod(JSONObject jsonObject);

    public void failure() {
    }
}
