/*
 * A paged pull-to-refresh list of the user's reserved purchase products. init sets the title,
 * creates a PurchaseAdapter and gives the list to MyUtils. findPage overrides the BaseActivity
 * hook and posts only pageNo. The inherited lrr is created on the first call with a "no more data"
 * footer and is reused for every later page.
 */
package com.pridadex.view;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.PurchaseAdapter;
import com.pridadex.model.Purchase;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_listview)
public class PurchaseActivity extends BaseActivity {

	@ViewById
	MyTitle mt_title;

	@ViewById
	PullToRefreshListView pl_list;

	private PurchaseAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PurchaseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PurchaseActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		mt_title.setTitle("进货商品列表");
		adapter = new PurchaseAdapter(this);
		MyUtils.getInstance().initListView(pl_list, adapter, this);
	}

	@Override
	public void findPage(int pageNo) {
		JSONObject params = new JSONObject();
		// Unlike the material list, no filter is sent; the endpoint alone decides which products
		// are returned.
		params.put("pageNo", pageNo);

		// Lazily built so the response handler and footer are not recreated on each page or
		// refresh.
		if (lrr == null) {
			final View vw_footer = MyUtils.getInstance().getFootView(this, true, "没有更多数据");
			lrr = new ListRefreshResponse(this, Purchase.class, pl_list, adapter, vw_footer);
		}
		MyUtils.getInstance().findPageByPost(this, lrr, UrlUtils.getInstance().URL_GETMYRESERVEPRODUCTS(), params, pageNo, pl_list);
	}
}
