/*
 * Pages through the coupon products of the current shop in a grid. init must run first: it stores
 * the fragment callback, builds the empty-list footer and the adapter tied to the stored shop id,
 * and sets up the grid. findPage and findNext post page requests through one ListResponse created
 * on first use, and after each loaded page it passes the cart count to the fragment.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pridadex.R;
import com.pridadex.adapter.ShopCouponAdapter;
import com.pridadex.interfaces.IShopCoupon;
import com.pridadex.model.Page;
import com.pridadex.model.Product;
import com.pridadex.utils.GridRefreshResponse;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.fragment.ShopCouponFragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 优惠券控制器
 * 
 */
@EBean
public class ShopCouponService {
	@RootContext
	Activity activity;
	@Pref
	MyPref_ pref;
	private ShopCouponAdapter adapter;
	private IShopCoupon ife;
	private GridRefreshResponse lrr;
	private View footerView;

	public ShopCouponAdapter getAdapter() {
		return adapter;
	}

	public void findPage(int pageNo) {
		// Created on the first call and reused afterwards, so its page number feeds findNext.
		if (lrr == null)
			lrr = new ListResponse(activity, Product.class,
					ife.getGrid(), adapter);
		Map<String, Object> params = new HashMap<String, Object>();
		// The page number is sent as a string, and the category is always coupon.
		params.put("pageNo", "" + pageNo);
		params.put("categoryId", "coupon");
		MyUtils.getInstance().findPageByPost(
				activity,
				lrr,
				UrlUtils.getInstance().URL_GETVCATSHOPPRODUCTLIST(),
				params, pageNo, ife.getGrid());
	}

	public void findNext() {
		if (lrr != null)
			findPage(lrr.getPageNo() + 1);
		else
			findPage(1);
	}

	// 初始化控制器数据
	public void init(ShopCouponFragment shopCouponFragment) {
		ife = shopCouponFragment;
		footerView = MyUtils
				.getInstance()
				.getFootView(activity, R.drawable.shop_empty,
						"各种大牌产品正在拍马赶到，敬请期待！");

		adapter = new ShopCouponAdapter(activity,
				pref.shopId().get());
		MyUtils.getInstance().initGridView(ife.getGrid(), adapter,
				footerView, shopCouponFragment);
	}

	private class ListResponse extends GridRefreshResponse {

		public ListResponse(Context context, Class clazz,
				PullToRefreshGridView pl_grid, ArrayAdapter adapter) {
			// The footer is read from the outer service, so init must have set it before the first
			// findPage.
			super(context, clazz, pl_grid, adapter,footerView);
		}

		@Override
		protected void onPageLoaded(JSONObject jsonObject, Page page) {
			// getIntValue turns a missing cartCount into 0 before it reaches updateCartNum.
			ife.updateCartNum(jsonObject.getIntValue("cartCount"));
		}
	}
}
