/*
 * Shows the shop's coupons in a pull-to-refresh grid. Loading and the adapter live in
 * ShopCouponService, which receives this fragment through IShopCoupon so it can reach the grid and
 * report cart counts. Pulling down reloads page 1 and pulling up asks the service for the next
 * page. Item clicks go to the service's adapter, and cart counts are passed on to the IVcatShop
 * set through setIfe.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IShopCoupon;
import com.pridadex.interfaces.IVcatShop;
import com.pridadex.service.ShopCouponService;
import com.pridadex.utils.MyPref_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_shop_recommend)
public class ShopCouponFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2, IShopCoupon {

	public boolean isInit() {
		return isInit;
	}

	private boolean isInit = false;

	@ViewById
	PullToRefreshGridView pl_grid;
	@Bean
	ShopCouponService service;
	@Pref
	MyPref_ pref;
	
	private IVcatShop ife;

	/**
	 * The flag is set before service.init, so repeated calls initialise the service only once.
	 */
	public void init() {
		if (!isInit) {
			isInit = true;
			service.init(this);
		}
	}

	@ItemClick(R.id.gridview)
	public void itemClick(int position) {
		// The service owns the adapter, so the position is resolved there.
		service.getAdapter().itemClick(position);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		service.findPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		service.findNext();
	}

	@Override
	public PullToRefreshGridView getGrid() {
		return pl_grid;
	}

	public void setIfe(IVcatShop ife) {
		this.ife = ife;
	}

	/**
	 * ife must be given through setIfe before the service reports any cart count.
	 */
	@Override
	public void updateCartNum(int cartNum) {
		ife.updateCartNum(cartNum);

	}

	/**
	 * "ShopCoupon" page timing is paired with onPageEnd in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopCoupon"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopCoupon");
	}

}
