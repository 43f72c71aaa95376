/*
 * Builds the welcome pages from the IMAGES drawables. Every image but the last becomes a plain
 * full-screen ImageView. The last is wrapped in a RelativeLayout with a bottom-centred button,
 * shown only when fromAbout is false. The page list and fromAbout go to WelcomeAdapter on the
 * pager.
 */
package com.pridadex.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.adapter.WelcomeAdapter;
import com.pridadex.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 欢迎页（首次启动，或从关于页查看功能介绍）
 */
@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends Activity {

	@ViewById
	ViewPager vp_pager;

	// From the about screen the last page has no button: a tap on it only closes the pages.
	@Extra
	boolean fromAbout;

	/**
	 * Array order is page order, and the last entry always becomes the button page, so adding an
	 * image keeps the button on the final page.
	 */
	private static final int[] IMAGES = { R.drawable.welcome_1, R.drawable.welcome_2,
			R.drawable.welcome_3, R.drawable.welcome_4, R.drawable.welcome_5 };

	@AfterViews
	public void init() {
		List<View> pages = new ArrayList<View>();
		// Stops one short, because the last image is placed inside the button page below.
		for (int i = 0; i < IMAGES.length - 1; i++) {
			pages.add(newImage(IMAGES[i]));
		}
		// The last page is a RelativeLayout holding tv_button, as WelcomeAdapter expects.
		RelativeLayout last = new RelativeLayout(this);
		last.addView(newImage(IMAGES[IMAGES.length - 1]));
		TextView tv_button = new TextView(this);
		// The resource id lets this code-built view be found with findViewById(R.id.tv_button).
		tv_button.setId(R.id.tv_button);
		tv_button.setText("立即体验");
		tv_button.setGravity(Gravity.CENTER);
		// 10dp in pixels: the button gets 30dp side padding, 10dp top and bottom padding, and sits
		// 50dp above the bottom.
		int padding = MyUtils.getInstance().dip2px(this, 10);
		tv_button.setPadding(padding * 3, padding, padding * 3, padding);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = padding * 5;
		tv_button.setVisibility(fromAbout ? View.GONE : View.VISIBLE);
		last.addView(tv_button, params);
		pages.add(last);
		vp_pager.setAdapter(new WelcomeAdapter(pages, this, fromAbout));
	}

	private ImageView newImage(int resId) {
		ImageView iv = new ImageView(this);
		// CENTER_CROP fills the page and keeps the image's aspect ratio, cropping whatever
		// overflows.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(resId);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}
}
