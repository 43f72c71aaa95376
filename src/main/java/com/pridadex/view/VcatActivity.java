/*
 * Shop home screen: a pull-to-refresh list whose header holds a paging banner with dot indicators,
 * plus brand, my-shop and cart taps. Banner page changes, pull-down and pull-up are passed to the
 * presenter as selectPage, refresh(1) and loadMore. Back with no key repeat sets result 1 before
 * finishing. A version result of 1 schedules a delayed refresh task.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.adapter.HeadPagerAdapter;
import com.pridadex.iview.VcatShopView;
import com.pridadex.presenter.VcatShopPresenter;
import com.pridadex.utils.ActivityNav;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.ShopManager;

public class VcatActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2, VcatShopView {

	MyApplication application;
	VcatShopPresenter presenter;

	ShopManager shopManager;

	TextView brandText;
	PullToRefreshListView pl_list;

	/**
	 * Needs pl_list and brandText to be set already. initHeader must come first because it adds
	 * the header to pl_list and sets the header fields that setHeadAdapter uses. The brand text is
	 * made visible only for user type 2; otherwise it keeps the visibility the layout gives it.
	 */
	public void init() {
		initHeader();
		if (application.getUserType() == 2)
			brandText.setVisibility(View.VISIBLE);
		presenter.bind(this, pl_list, this);
		pl_list.setOnRefreshListener(this);
	}

	private View headerView;
	private ViewPager headerPager;
	private LinearLayout dotLayout;

	/**
	 * The header is inflated with no parent, so its root's layout params are not applied. Banner
	 * page changes come back to onPageSelected, and taps on the sample image come back to onClick.
	 */
	private void initHeader() {
		headerView = getLayoutInflater().inflate(
				R.layout.activity_vcat_shop_head, null);
		headerPager = (ViewPager) headerView.findViewById(R.id.vp_head);
		headerPager.setOnPageChangeListener(this);
		headerView.findViewById(R.id.iv_sample).setOnClickListener(this);
		dotLayout = (LinearLayout) headerView.findViewById(R.id.ll_dot);
		pl_list.getRefreshableView().addHeaderView(headerView);
	}

	@Override
	public void setHeadAdapter(HeadPagerAdapter adapter, View[] items) {
		headerPager.setAdapter(adapter);
		// Dots are added only for two or more items. With null, zero or one item the dot row is
		// hidden, so a one-page banner shows no indicator.
		if (items != null && items.length > 1) {
			for (View v : items) {
				dotLayout.addView(v);
			}
		} else {
			dotLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		presenter.selectPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Ids other than the three handled here fall through and do nothing. The cart page address
	 * ends with the current shop id from shopManager.
	 */
	public void click(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_brand:
			intent = new Intent(this, SelectBrandActivity_.class);
			intent.putExtra("visibleBtn", true);
			ActivityNav.startForResult(this, intent);
			break;
		case R.id.iv_myshop:
			intent = new Intent(this, MyShopActivity_.class);
			ActivityNav.startActivity(this, intent);
			break;
		case R.id.iv_cart:
			intent = new Intent(this, WebViewByShopActivity_.class);
			intent.putExtra("title", "购物车");
			intent.putExtra("hideShare", true);
			intent.putExtra(
					"url",
					"http://m.mall.example/buyer/views/cart.html?shopId="
							+ (String) shopManager.shopId().get());
			ActivityNav.startActivity(this, intent);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		presenter.refresh(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		presenter.loadMore();
	}

	public void onVersionResult(int result) {
		if (result == 1) {
			// The Handler uses the calling thread's looper, so the task runs on that thread 200 ms
			// later; any other result code does nothing.
			new Handler().postDelayed(new DelayedRefreshTask(this), 200);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here. It returns true so the default handling does
		// not also run; held-key repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setResult(1);
			ActivityNav.finishActivity(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// In this class only the header's sample image is given this listener, so a tap routed
		// here opens the coupon screen.
		ActivityNav.launch(this, VcatCouponActivity_.class);
	}
}
