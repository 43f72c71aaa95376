/*
 * Lists presell products in a pull-to-refresh list topped by a banner head view, fetching them
 * with the fixed category "reserve". init runs once: it builds the adapter, inflates the head,
 * sizes the head image to the screen width and wires the rule link. findPage pages through the
 * same product-list URL the other shop tabs use. Each loaded page updates the cart count through
 * IVcatShop and loads the banner image from bigImageUrl into the head.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.ShopPresellAdapter;
import com.pridadex.interfaces.IVcatShop;
import com.pridadex.model.Page;
import com.pridadex.model.Product;
import com.pridadex.utils.ListRefreshResponse;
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
@EFragment(R.layout.fragment_shop_presell)
public class ShopPresellFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnClickListener {

	@Pref
	MyPref_ pref;

	private boolean isInit = false;
	private ShopPresellAdapter adapter;
	private View footerView;
	@ViewById
	PullToRefreshListView pl_list;
	private ListRefreshResponse lrr;
	private IVcatShop ife;
	private ImageView iv_headImage;

	public void init() {
		if (!isInit) {
			isInit = true;
			adapter = new ShopPresellAdapter(getActivity(), pref.shopId()
					.get());

			View headView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_shop_presell_head, null);
			iv_headImage = (ImageView) headView.findViewById(R.id.iv_headImage);
			// Keeps the banner at a 720:288 ratio to the window width. A 1080-pixel window gives
			// 1080*288/720 = 432 pixels high, and multiplying before dividing keeps integer
			// rounding small.
			iv_headImage.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (MyUtils.getInstance()
							.getWindowWidth(getActivity()) * 288) / 720));

			// Tapping rl_rlue in the head calls this fragment's onClick, which opens the presell
			// rules page.
			headView.findViewById(R.id.rl_rlue).setOnClickListener(this);
			pl_list.getRefreshableView().addHeaderView(headView);

			// footerView reaches the list only through ListResponse, which passes it on to
			// ListRefreshResponse.
			footerView = MyUtils.getInstance().getFootView(getActivity(),
					R.drawable.shop_empty, "各种大牌产品正在拍马赶到，敬请期待！");
			MyUtils.getInstance().initListView(pl_list, adapter, this);
		}
	}

	public void findPage(int pageNo) {
		// Created on the first call and reused, so its page number persists. init must already be
		// done, because adapter and footerView come from it.
		if (lrr == null) {
			lrr = new ListResponse(getActivity(), Product.class, pl_list,
					adapter);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo + "");
		params.put("categoryId", "reserve");

		MyUtils.getInstance().findPageByPost(getActivity(), lrr,
				UrlUtils.getInstance().URL_GETVCATSHOPPRODUCTLIST(), params,
				pageNo, pl_list);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		findPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no response yet, the first pull-up loads page 1. After that it asks for one past
		// the last recorded page.
		if (lrr != null) {
			findPage(lrr.getPageNo() + 1);
		} else {
			findPage(1);
		}
	}

	public void setIfe(IVcatShop ife) {
		this.ife = ife;
	}

	private class ListResponse extends ListRefreshResponse {

		public ListResponse(Context context,
				@SuppressWarnings("rawtypes") Class clazz,
				PullToRefreshListView pl_list, ArrayAdapter adapter) {
			super(context, clazz, pl_list, adapter, footerView);
		}

		@Override
		protected void onPageLoaded(JSONObject object, Page page) {
			// ife must be set through setIfe before a page loads. The banner image is refreshed on
			// every page and falls back to image_def.
			ife.updateCartNum(object.getIntValue("cartCount"));
			MyUtils.getInstance().setImage(object.getString("bigImageUrl"),
					iv_headImage, R.drawable.image_def);
		}
	}

	@Override
	public void onClick(View v) {
		MyUtils.getInstance().startWebView(
				getActivity(),
				"预售规则",
				UrlUtils.getInstance().ruleUrl + "/presellRule.html");
	}

	@ItemClick(android.R.id.list)
	public void itemClick(int position) {
		// The clicked position counts the rows placed before the adapter's items, including the
		// head view added in init. Subtracting 2 maps it to an adapter index, so position 2
		// becomes item 0.
		adapter.itemClick(position - 2);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started here and ended in onPause under the same page name.
		MobclickAgent.onPageStart("ShopPresell");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopPresell");
	}
}
