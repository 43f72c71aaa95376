/*
 * Backs a list widget with a JSONArray of JSON objects and leaves building each row to a subclass
 * through the abstract view method. refresh replaces the whole array and notifies observers, so
 * the list reads the count and the rows again.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 以JSONArray为数据的适配器
 */
public abstract class MyAdapter extends BaseAdapter {
    protected Context context;
    protected JSONArray jsonArray;

    public MyAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * 替换数据并刷新
     */
    public void refresh(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the adapter can be built before any data arrives.
        return jsonArray == null ? 0 : jsonArray.length();
    }

    /**
     * 超出范围时返回null
     */
    @Override
    public JSONObject getItem(int position) {
        // optJSONObject also yields null when the element at that index is not an object, for
        // example a plain string.
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow array order and shift after a refresh that
        // reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return view(position, convertView, parent);
    }

    protected abstract View view(int position, View convertView, ViewGroup parent);
}
