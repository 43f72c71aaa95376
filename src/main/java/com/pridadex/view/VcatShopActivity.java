/*
 * Shows the shop as a pager with one tab per page, built from a category list cached in
 * MyApplication. init fetches that list only when the cache is null or empty, then initCategory
 * builds the pager adapter and binds the tab strip. When a page is selected it loads its content:
 * page 0 is the recommend page with a banner callback, page 1 holds new products, and later pages
 * are product pages keyed by category id. The cart badge is set through updateCartNum, both from
 * the IVcatShop interface and from a result with code 6 returned to request 1.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IVcatShop;
import com.pridadex.model.KeyValue;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.PagerSlidingTabStrip;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.fragment.VcatShopPagerAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_vcat_shop)
public class VcatShopActivity extends FragmentActivity implements IVcatShop,
		ViewPager.OnPageChangeListener {

	@App
	MyApplication app;

	@ViewById
	PagerSlidingTabStrip tabs;
	@ViewById
	public ViewPager pager;
	@ViewById
	TextView tv_cartNum;

	@Pref
	MyPref_ pref;

	private VcatShopPagerAdapter pagerAdapter;

	@AfterViews
	public void init() {
		// Both a null and an empty cache trigger the fetch, and initCategory runs only after the
		// list is in place.
		if (app.getCategoryList() == null || app.getCategoryList().size() == 0) {
			Prompt.showLoading(this);
			HttpUtils.get(this, UrlUtils.getInstance()
					.URL_GETCATEGORYLIST(), new GetCategoryListResponse(this));
		} else {
			initCategory();
		}
	}

	@Click({ R.id.iv_back, R.id.iv_myshop, R.id.iv_cart })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyUtils.getInstance().finish(this);
			break;
		case R.id.iv_myshop:
			MyUtils.getInstance().startActivityForResult(this,
					new Intent(this, MyShopActivity_.class));
			// Closes this screen right after opening my-shop.
			finish();
			break;
		case R.id.iv_cart:
			// The cart is an H5 page, opened in the web view with the shop id stored in
			// preferences.
			MyUtils.getInstance().startWebView(
					this,
					UrlUtils.getInstance().h5Url + "/cart.html?shopId="
							+ pref.shopId().get());
			break;
		default:
			break;
		}
	}

	private class GetCategoryListResponse extends MyResponseHandler2 {
		public GetCategoryListResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject obj) {
			// Caches the parsed "list" in the application, so that later opens of this screen skip
			// the request.
			app.setCategoryList(JSONObject.parseArray(obj.getString("list"),
					KeyValue.class));
			initCategory();
		}
	}

	private void initCategory() {
		// With a limit of size−1 pages on each side, a pager holding that many pages keeps all of
		// them alive and does not recreate them on swipe.
		pager.setOffscreenPageLimit(app.getCategoryList().size() - 1);
		pagerAdapter = new VcatShopPagerAdapter(getSupportFragmentManager(),
				app.getCategoryList(), VcatShopActivity.this);
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(this);
	}

	@Override
	public void updateCartNum(int cartNum) {
		// Zero or less hides the badge, while 3, for example, shows "3".
		if (cartNum <= 0) {
			tv_cartNum.setVisibility(View.GONE);
		} else {
			tv_cartNum.setText(cartNum + "");
			tv_cartNum.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// The banner callback is set only while page 0 is showing, and every other page cancels
		// it.
		if (position == 0) {
			pagerAdapter.getRecommendFragment().mp_image.setCallback();
		} else if (position == 1) {
			pagerAdapter.getShopNewFragment().init("new");
			pagerAdapter.getRecommendFragment().mp_image.cancelCallback();
		} else {
			// Product pages start at page 2, so page 3 uses product fragment 1 but category entry
			// 3.
			pagerAdapter.getProductFragments().get(
					position - 2).init(app.getCategoryList().get(position)
					.getId());
			pagerAdapter.getRecommendFragment().mp_image.cancelCallback();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts on the first press only and ignores auto-repeat while the key
		// is held. Back is routed through MyUtils.finish, the same as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MyUtils.getInstance().finish(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request code 1 with result code 6 carries the new cart count in the cartCount extra.
	 */
	@OnActivityResult(1)
	void onResult(int resultCode, @OnActivityResult.Extra int cartCount) {
		if (resultCode == 6) {
			updateCartNum(cartCount);
		}
	}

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

	/**
	 * Does not call super, so the activity and its fragments write nothing into the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
