/*
 * Shows a list of ready-made views as pager pages, adding and removing those same view objects
 * instead of inflating new ones. The adapter is also every page's click listener and reads an
 * ImageInfo from the tapped view's tag.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.pridadex.model.ImageInfo;
import com.pridadex.utils.MyUtils;

import java.util.List;

/**
 * Pages are prebuilt views; tapping one opens its linked page when clickEnable is true, otherwise
 * closes the activity.
 */
public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

	private List<View> items;
	private Activity activity;
	private boolean clickEnable;

	public ImagePagerAdapter(List<View> items, Activity activity,
			boolean clickEnable) {
		this.items = items;
		this.activity = activity;
		this.clickEnable = clickEnable;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(items.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The view taken from the list is also returned as the page key, so isViewFromObject can
		// match pages by identity.
		View view = items.get(position);
		((ViewPager) container).addView(view);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		if (clickEnable) {
			ImageInfo img = null;
			// A tap does nothing if the view has no tag or its image has an empty page URL; a tag
			// of any other type throws ClassCastException here.
			if (v.getTag() != null) {
				img = (ImageInfo) v.getTag();
			}

			if (img != null && !TextUtils.isEmpty(img.getPageUrl())) {
				MyUtils.getInstance().startWebView(activity, img.getName(),
						img.getPageUrl());
			}
		} else {
			MyUtils.getInstance().finish(activity);
		}
	}
}
