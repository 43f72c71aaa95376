/*
 * Shows ImageInfo pictures in a ViewPager with one indicator dot per image, and moves to the next
 * page every six seconds when there is more than one image and clicks are enabled. The cycle is
 * kept going by onPageSelected: the runnable moves the pager, the page change posts the runnable
 * again, and a manual swipe restarts the six-second wait the same way. Views must come from the
 * attribute constructor, which inflates the layout and creates the handler that the other methods
 * use.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridadex.R;
import com.pridadex.adapter.ImagePagerAdapter;
import com.pridadex.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class MyImagePager extends RelativeLayout implements ViewPager.OnPageChangeListener {

	private ViewPager vp;
	private LinearLayout ll_image;
	private List imageList;
	private View[] dots;
	private boolean isFull;

	private int imageIndex = 0;

	private boolean playImage = false;

	private Handler handler;
	/**
	 * Does not post itself again; the page change it causes lets onPageSelected queue the next
	 * tick.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			nextImageIndex();

			// 更新界面
			vp.setCurrentItem(imageIndex);
		}
	};

	/**
	 * Leaves the handler, pager and dots unset.
	 */
	public MyImagePager(Context context) {
		super(context);
	}

	public MyImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);

		handler = new Handler();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyImagePager);
		View view = LayoutInflater.from(context).inflate(R.layout.my_image_pager, this);

		ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
		vp = (ViewPager) view.findViewById(R.id.vp_pager);
		// Keeps two pages built on each side of the current one.
		vp.setOffscreenPageLimit(2);
		vp.setOnPageChangeListener(this);
		// isFull picks stretch-to-fill (true, the default) or bounds-keeping scaling.
		isFull = a.getBoolean(R.styleable.MyImagePager_isFull, true);
		a.recycle();
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setCurrentItem(int index) {
		vp.setCurrentItem(index);
	}

	/**
	 * Queues a tick only when initImage turned on autoplay; each call adds another pending tick,
	 * while cancelCallback removes every pending one.
	 */
	public void setCallback() {

		if (playImage) {
			handler.postDelayed(runnable, 6000L);
		}
	}

	public void cancelCallback() {

		if (playImage) {
			handler.removeCallbacks(runnable);
		}
	}

	public void initImage(List<ImageInfo> array, boolean clickEnable,final Activity activity) {

		// With a null activity nothing is built and the previous pages stay.
		if (activity != null) {

			imageIndex = 0;

			imageList = new ArrayList();

			View imgView;

			int dot_space = MyUtils.getInstance().dip2px(activity, 8);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dot_space, dot_space);
			// The left, top and right margins are raw pixels, while the dot size and the bottom
			// margin are 8dp.
			param.setMargins(4, 3, 4, dot_space);

			dots = new View[array.size()];

			for (int i = 0; i < array.size(); i++) {

				imgView = new View(activity);
				imgView.setLayoutParams(param);
				dots[i]=imgView;
				dots[i].setTag(i);

				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.shape_dot_checked);
				} else {
					dots[i].setBackgroundResource(R.drawable.shape_dot_normal);
				}

				ImageInfo imageInfo = array.get(i);

				ImageView image = new ImageView(activity);
				if (isFull) {
					image.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					image.setAdjustViewBounds(true);
				}
				MyUtils.getInstance().setImage(imageInfo.getUrl(), image,null);
				image.setTag(imageInfo);

				imageList.add(image);
				ll_image.addView(dots[i]);
			}

			ImagePagerAdapter adapter = new ImagePagerAdapter(imageList,activity, clickEnable);
			vp.setAdapter(adapter);

			// A single image hides the dots and never plays on its own; several images with clicks
			// disabled show the dots but do not advance.
			if (array.size() > 1 && clickEnable) {
				handler.postDelayed(runnable, 6000L);
				playImage = true;
			} else if (array.size() == 1) {
				ll_image.setVisibility(View.GONE);
			}
		}
	}

	public void initImage(List<ImageInfo> array,  Activity activity) {
		initImage(array, true, activity);
	}

	/**
	 * 计算自动播放的图片索引
	 */
	private void nextImageIndex() {

		if (imageList != null && imageList.size() > 0) {

			// Starting from the pager's current page takes user swipes into account; for example,
			// with 3 images on page 2 the next index, 3, wraps to 0.
			imageIndex = vp.getCurrentItem();

			imageIndex++;

			if (imageIndex > imageList.size() - 1) {
				imageIndex = 0;
			}
		}
	}

	/**
	 * 当页面在滑动的时候会调用此方法,在滑动被停止之前，此方法回一直被调用。 position: 当前页面, 及你点击滑动的页面
	 * positionOffset: 当前页面偏移的百分比 positionOffsetPixels: 当前页面偏移的像素位置
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		updateDots(position);

		// While autoplay runs, only the runnable sets imageIndex; otherwise imageIndex follows the
		// selected page.
		if (playImage) {
			//移除计数器
			handler.removeCallbacks(runnable);
			//重新添加计数器
			handler.postDelayed(runnable, 6000L);
		} else {

			imageIndex = position;
		}
	}

	/**
	 * 此方法是在状态改变的时候调用，其中state这个参数有三种状态（0，1，2）。 state ==1的时，表示正在拖动，
	 * state==2的时表示正在滑向最终位置，state==0的时，表示空闲。
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void updateDots(int index) {

		// index must be below dots.length; the checked dot is set on every pass, and every other
		// dot is reset to normal.
		for (int i = 0; i < dots.length; i++) {

			dots[index].setBackgroundResource(R.drawable.shape_dot_checked);
			if (index != i) {
				dots[i].setBackgroundResource(R.drawable.shape_dot_normal);
			}
		}
	}
}
