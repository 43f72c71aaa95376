/*
 * Supplies the shop's tab pages to a ViewPager: titles and page count come from the titles list.
 * Position 0 makes the recommend fragment, position 1 the new-products fragment, and every other
 * position a product-list fragment. Each of these gets the same IVcatShop host. The getters return
 * the most recently created instances so other code can reach them.
 */
package com.pridadex.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridadex.interfaces.IVcatShop;
import com.pridadex.model.CategoryList;
import com.pridadex.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VcatShopPagerAdapter extends FragmentPagerAdapter {
	// 标题
	private List<KeyValue> titles;
	// 推荐商品页面
	private ShopRecommendFragment_ recommendFragment;
	// 新品页面
	private ShopNewFragment_ shopNewFragment;
	//优惠券页面
	private ShopCouponFragment_ shopCouponFragment;
	//预售页面
	private ShopPresellFragment_ shopPresellFragment;
	//具体商品列表页面
	private List<ShopProductFragment_> productFragments;
	private IVcatShop ife;
	
	// 分类商品列表
	private Map<String, CategoryList> categoryMap;

	public Map<String, CategoryList> getCategoryMap() {
		return categoryMap;
	}
	public ShopPresellFragment_ getShopPresellFragment() {
		return shopPresellFragment;
	}
	public List<ShopProductFragment_> getProductFragments() {
		return productFragments;
	}
	public ShopNewFragment_ getShopNewFragment() {
		return shopNewFragment;
	}
	public ShopRecommendFragment_ getRecommendFragment() {
		return recommendFragment;
	}
	public ShopCouponFragment_ getShopCouponFragment() {
		return shopCouponFragment;
	}
	public VcatShopPagerAdapter(FragmentManager fm, List<KeyValue> titles, IVcatShop ife) {
		super(fm);
		this.titles = titles;
		this.ife = ife;
		categoryMap = new HashMap<>();
		productFragments = new ArrayList<>();
	}

	// 头部标题获取
	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position).getName();
	}

	// 页面个数
	@Override
	public int getCount() {
		return titles.size();
	}

	// 获取当前页面
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when the manager holds no fragment for a
		// position, so each field keeps the last instance created for that position.
		switch (position) {
		case 0: // Vcat精选
			recommendFragment = new ShopRecommendFragment_();
			recommendFragment.setIfe(ife);
			return recommendFragment;
		case 1: // 新品推荐
			shopNewFragment = new ShopNewFragment_();
			shopNewFragment.setIfe(ife);
			return shopNewFragment;
		default:
			ShopProductFragment_ f = new ShopProductFragment_();
			f.setIfe(ife);
			// The list grows with each creation, so its order follows creation order and not tab
			// position.
			productFragments.add(f);
			return f;
		}
	}
}
