/*
 * Generic ArrayAdapter that gets one row per position from ViewHolder, reusing or inflating
 * layoutResId, and passes the holder, the item and its position to the subclass's convert to fill
 * that row.
 */
package com.pridadex.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * 通用列表适配器：按layoutResId生成列表项，由子类在convert中填充
 */
public abstract class BaseAdapter<T> extends ArrayAdapter<T> {
    private int layoutResId;

    public BaseAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView must come from this same adapter, because its tag is read back as
        // the holder.
        ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, layoutResId);
        convert(holder, getItem(position), position);
        return holder.getRootView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
