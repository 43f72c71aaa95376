/*
 * Static wrappers over two shared HTTP clients, one asynchronous and one blocking. Each client is
 * created on first use, so every request through it carries the same headers. Form posts send a
 * map as one JSON string in a "params" field, and one overload posts a raw JSON body. The get
 * overloads differ in whether they cancel earlier requests, and setHeader and removeHeader add or
 * drop the "token" header on both clients.
 */
package com.pridadex.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpUtils {
    private static AsyncHttpClient httpClient = null;
    private static SyncHttpClient syncHttpClient = null;

    /**
     * The whole map becomes a single form field, e.g. a map of pageNo to "1" is sent as
     * params={"pageNo":"1"}.
     */
    public static void post(Context context, String url, Map map, AsyncHttpResponseHandler httpResponseHandler) {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        RequestParams params = new RequestParams();
        params.put("params", new JSONObject(map).toString());
        httpClient.post(context, url, params, httpResponseHandler);
    }

    /**
     * Sends the object as a UTF-8 request body with content type application/json; an encoding
     * exception is only printed, and no request is made.
     */
    public static void post(Context context, String url, com.alibaba.fastjson.JSONObject jsonObject, AsyncHttpResponseHandler httpResponseHandler) {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        try {
            httpClient.post(context, url, new StringEntity(jsonObject.toJSONString(),"utf-8"), "application/json", httpResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the blocking client, so the call holds the calling thread until the request and its
     * handler have finished.
     */
    public static void syncPost(Context context, String url, Map map, MyResponseHandler2 httpResponseHandler) {
        if (syncHttpClient == null) {
            syncHttpClient = new SyncHttpClient();
        }
        RequestParams params = new RequestParams();
        params.put("params", new JSONObject(map).toString());
        syncHttpClient.post(context, url, params, httpResponseHandler);
    }

    public static void post(Context context, String url, AsyncHttpResponseHandler httpResponseHandler) {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        httpClient.post(context, url, null, httpResponseHandler);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        httpClient.post(context, url, params, httpResponseHandler);
    }

    /**
     * Cancels every pending request started with the same context, interrupting running ones,
     * before sending; the get overload without params does not cancel.
     */
    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        httpClient.cancelRequests(context, true);
        if (params == null) {
            httpClient.get(context, url, httpResponseHandler);
        } else {
            httpClient.get(context, url, params, httpResponseHandler);
        }
    }

    public static void get(Context context, String url, AsyncHttpResponseHandler httpResponseHandler) {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        httpClient.get(context, url, httpResponseHandler);
    }

    /**
     * Creates both clients if needed, so a token set before the first request is still sent by
     * every later request on either client.
     */
    public static void setHeader(String token) {
        if (httpClient == null)
            httpClient = new AsyncHttpClient();
        if (syncHttpClient == null)
            syncHttpClient = new SyncHttpClient();
        httpClient.addHeader("token", token);
        syncHttpClient.addHeader("token", token);
    }

    public static void removeHeader() {
        if (httpClient != null)
            httpClient.removeHeader("token");
        if (syncHttpClient != null)
            syncHttpClient.removeHeader("token");
    }
}
