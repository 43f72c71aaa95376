/*
 * Shows one category's products in a pull-to-refresh grid, loaded a page at a time by POST. init
 * must run first: it builds the adapter from the stored shop id and wires the grid, the footer and
 * this refresh listener. Pulling down reloads page 1. Pulling up asks for the page after the one
 * the shared response object last recorded. Each loaded page passes its cartCount to the IVcatShop
 * set through setIfe.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.ShopRecommendAdapter;
import com.pridadex.interfaces.IVcatShop;
import com.pridadex.model.Page;
import com.pridadex.model.Product;
import com.pridadex.utils.GridRefreshResponse;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_shop_recommend)
public class ShopNewFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<GridView> {

	@Pref
	MyPref_ pref;

	private boolean isInit = false;
	private ShopRecommendAdapter adapter;
	private View footerView;
	@ViewById
	PullToRefreshGridView pl_grid;
	private GridRefreshResponse lrr;
	private String categoryId;
	private IVcatShop ife;

	/**
	 * Runs its body only once, so later calls change nothing, even with a different categoryId.
	 */
	public void init(String categoryId) {
		if (!isInit) {
			isInit = true;
			this.categoryId = categoryId;
			adapter = new ShopRecommendAdapter(getActivity(), pref.shopId()
					.get());

			footerView = MyUtils.getInstance().getFootView(getActivity(),
					R.drawable.shop_empty, "各种大牌产品正在拍马赶到，敬请期待！");
			MyUtils.getInstance().initGridView(pl_grid, adapter, footerView,
					this);
		}
	}

	/**
	 * The response handler is created on first use and then reused, so its page counter carries
	 * over between calls. init must already have run, because adapter and footerView come from it.
	 * For example, pageNo 3 sends pageNo "3" with the saved categoryId.
	 */
	public void findPage(int pageNo) {
		if (lrr == null) {
			lrr = new ListResponse(getActivity(), Product.class, pl_grid,
					adapter);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo + "");
		params.put("categoryId", categoryId);

		MyUtils.getInstance().findPageByPost(getActivity(), lrr,
				UrlUtils.getInstance().URL_GETVCATSHOPPRODUCTLIST(), params,
				pageNo, pl_grid);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		findPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Before any request there is no page counter, so the first pull-up starts at page 1.
		if (lrr != null) {
			findPage(lrr.getPageNo() + 1);
		} else {
			findPage(1);
		}
	}

	public void setIfe(IVcatShop ife) {
		this.ife = ife;
	}

	@ItemClick(R.id.gridview)
	public void itemClick(int position) {
		adapter.itemClick(position);
	}

	/**
	 * Hands the outer footerView, which holds the empty-shop message, to the grid response.
	 */
	private class ListResponse extends GridRefreshResponse {

		public ListResponse(Context context,
				@SuppressWarnings("rawtypes") Class clazz,
				PullToRefreshGridView pl_list, ArrayAdapter adapter) {
			super(context, clazz, pl_list, adapter, footerView);
		}

		@Override
		protected void onPageLoaded(JSONObject object, Page page) {
			// This dereferences ife, so setIfe has to be called before the first page arrives.
			ife.updateCartNum(object.getIntValue("cartCount"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("ShopNew");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopNew");
	}
}
