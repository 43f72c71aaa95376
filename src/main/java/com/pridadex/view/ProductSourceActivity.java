/*
 * A paged list of copywriting material for one product, shown in a pull-to-refresh list. init sets
 * the title and item spacing, builds the adapter with the shop id from preferences and the
 * isSellerLoad flag, and hands the list to MyUtils. findPage overrides the BaseActivity hook: each
 * call posts pageNo and productId. It reuses one ListRefreshResponse, created on the first call
 * and kept in the inherited lrr field, to fill the adapter and show a "no more data" footer.
 */
package com.pridadex.view;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.ProductSourceAdapter;
import com.pridadex.model.ProductSource;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_listview)
public class ProductSourceActivity extends BaseActivity {

	@ViewById
	MyTitle mt_title;

	@ViewById
	PullToRefreshListView pl_list;

	@Pref
	MyPref_ pref;

	@Extra
	String productId;

	@Extra
	boolean isSellerLoad;

	private ProductSourceAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProductSourceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductSourceActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		mt_title.setTitle("商品素材");
		// 10 dp is converted to pixels so item spacing scales with screen density.
		pl_list.getRefreshableView().setDividerHeight(MyUtils.getInstance().dip2px(this, 10));
		// The shop id is read once here, so a later change in preferences does not reach this
		// adapter.
		adapter = new ProductSourceAdapter(this, pref.shopId().get(), isSellerLoad);
		MyUtils.getInstance().initListView(pl_list, adapter, this);
	}

	@Override
	public void findPage(int pageNo) {
		JSONObject params = new JSONObject();
		params.put("pageNo", pageNo);
		params.put("productId", productId);
		// Created only once, so every page shares the same footer view and adapter binding.
		if (lrr == null) {
			final View vw_footer = MyUtils.getInstance().getFootView(this, true, "没有更多数据");
			lrr = new ListRefreshResponse(this, ProductSource.class, pl_list, adapter, vw_footer);
		}
		MyUtils.getInstance().findPageByPost(this, lrr, UrlUtils.getInstance().URL_GETCOPYWRITEDATABASELIST(), params, pageNo, pl_list);
	}
}
