/*
 * Helps bind list rows: it inflates a layout once, keeps itself in the root view's tag and caches
 * child views by id, so later binds skip findViewById. The setters return the holder so calls can
 * be chained. Images load through the Universal Image Loader singleton, which must be initialised
 * first.
 */
package com.pridadex.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用的列表项ViewHolder，保存在根View的tag中
 */
public class ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();
    private View rootView;

    private ViewHolder(Context context, int layoutResId, ViewGroup parent) {
        // With attachToRoot false the layout keeps its own LayoutParams but is not added to the
        // parent, so the adapter can return it.
        rootView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        rootView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutResId) {
        if (convertView == null) {
            return new ViewHolder(context, layoutResId, parent);
        }
        // Assumes every non-null convertView was built here; any other tag makes this cast fail.
        return (ViewHolder) convertView.getTag();
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            // A null result is cached too, but get returns null for it, so a missing id is
            // searched again on every call.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageLoader.getInstance().displayImage(url, iv);
        return this;
    }
}
