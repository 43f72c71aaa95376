/*
 * Hosts three revenue pages in a ViewPager that is tied to three radio buttons and a sliding
 * indicator bar one third of the screen wide. Checking a radio button moves the pager, and a page
 * change checks the matching button. selectFragment skips setting a page that is already current,
 * so the two listeners don't loop. Scroll offsets move the bar with a TranslateAnimation from its
 * last position. Pages 1 and 2 call init on their fragments each time they are selected.
 */
package com.pridadex.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.RevenueFragmentPager;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_revenue_main)
public class RevenueActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {
	@ViewById
	ViewPager vp_pager;
	@ViewById
	RadioButton rb_sum, rb_sale, rb_award;
	@ViewById
	View vw_index;

	/**
	 * indexWidth is one third of windowWidth; afterWidth is the bar's last x offset and starts at
	 * 0.
	 */
	private int indexWidth, afterWidth, windowWidth;
	
	private RevenueFragmentPager revenueFragmentPager;
	
	/**
	 * These fields are public and static, so their values belong to the class and are shared
	 * across all instances of it.
	 */
	public static JSONObject fundInfo;
	public static boolean isVIP;
	//是否重置数据
	public static boolean resetData=false;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		indexWidth = MyUtils.getInstance().getWindowWidth(this) / 3;
		windowWidth = MyUtils.getInstance().getWindowWidth(this);
		vw_index.setLayoutParams(new RelativeLayout.LayoutParams(indexWidth,
				MyUtils.getInstance().dip2px(this, 3)));

		revenueFragmentPager = new RevenueFragmentPager(getSupportFragmentManager());
		vp_pager.setAdapter(revenueFragmentPager);
		//预加载Fragment值为2，正好可以加载到最后一个
		vp_pager.setOffscreenPageLimit(2);

		// This check runs checkedChanged, which finds page 0 already current and does nothing.
		rb_sum.setChecked(true);
		vp_pager.addOnPageChangeListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@CheckedChange({ R.id.rb_sum, R.id.rb_sale, R.id.rb_award })
	void checkedChanged(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			switch (btn.getId()) {
			case R.id.rb_sum:
				selectFragment(0);
				break;
			case R.id.rb_sale:
				selectFragment(1);
				break;
			case R.id.rb_award:
				selectFragment(2);
				break;
			default:
				break;
			}
		}
	}

	private void selectFragment(int position) {
		if (vp_pager.getCurrentItem() != position) {
			vp_pager.setCurrentItem(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 当前在页面的位置+要滑动的距离（滑动的距离*indexWidth/windowWidth）
		int beginWidth = indexWidth * position
				+ indexWidth * positionOffsetPixels / windowWidth;

		TranslateAnimation ta = new TranslateAnimation(afterWidth, beginWidth,
				0, 0);
		ta.setFillAfter(true);// 控件停在最后的位置，否则移动后会回到初始位置
		vw_index.startAnimation(ta);

		afterWidth = beginWidth;// 滑动后的距离要用新的位置算
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int index) {
		// Page 0 calls no init, unlike pages 1 and 2. Checking a button here runs checkedChanged,
		// which finds the pager already on that page.
		switch (index) {
		case 0:
			rb_sum.setChecked(true);
			break;
			
		case 1:
			revenueFragmentPager.revenueSaleFragment.init();
			rb_sale.setChecked(true);
			break;
			
		case 2:
			revenueFragmentPager.revenueAwardFragment.init();
			rb_award.setChecked(true);
			break;
		}
	}
}
