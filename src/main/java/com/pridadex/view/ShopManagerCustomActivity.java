/*
 * Lists the shop's buyers page by page, ranked by the tab chosen in the radio header. headChange
 * maps the tab to a rankType. The first call creates the adapter and wires the pull-to-refresh
 * list through initListView; later calls trigger a refresh. findPage sends rankType and pageNo by
 * GET through one ListRefreshResponse, kept in the inherited lrr field, that fills the adapter.
 */
package com.pridadex.view;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.ShopManagerCustomAdapter;
import com.pridadex.interfaces.IHeadChange;
import com.pridadex.model.ManagerCustom;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyRadioHead;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shopmanager_list)
public class ShopManagerCustomActivity extends BaseActivity implements IHeadChange{

	/**
	 * Default matches tab 0 ("时间").
	 */
	private String type = "lastBuyDate";
	
	@ViewById
	MyRadioHead mh_head;
	@ViewById
	MyTitle mt_title;
	@ViewById
	PullToRefreshListView pl_list;
	
	private ShopManagerCustomAdapter adapter;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopManagerCustomActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopManagerCustomActivity"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init(){
		mt_title.setTitle("客户管理");
		// Gap of 8dp between rows, converted to pixels.
		pl_list.getRefreshableView().setDividerHeight(MyUtils.getInstance().dip2px(this, 8));
		// Tab order must match the cases in headChange: 0 time, 1 sales amount, 2 order count.
		mh_head.setTitles(new String[]{"时间","交易额","下单数"}, this);
	}
	
	@Override
	public void headChange(int position) {
		switch (position) {
		case 0:
			type = "lastBuyDate";
			break;
		case 1:
			type = "saleFund";
			break;
		case 2:
			type = "orderCount";
			break;
		}
		if(adapter==null){
			adapter = new ShopManagerCustomAdapter(this);
			MyUtils.getInstance().initListView(pl_list, adapter, this);
		}else{
			// Later tab changes keep the adapter and call setRefreshing so the list reloads with
			// the new type.
			pl_list.setRefreshing();
		}
	}
	
	@Override
	public void findPage(int page) {
		RequestParams params = new RequestParams();
		params.put("rankType",type);
		params.put("pageNo", page);
		// Created once and reused for every page and tab; it captures the adapter, so headChange
		// must have created the adapter first.
		if(lrr==null){
			Class<ManagerCustom> clazz = ManagerCustom.class;
			View vw_footer = MyUtils.getInstance().getFootView(ShopManagerCustomActivity.this,R.drawable.empty_custom,"还没有成交的客户");
			lrr = new ListRefreshResponse(this, clazz, pl_list, adapter, vw_footer);
		}
		MyUtils.getInstance().findPageByGet(this, lrr, UrlUtils.getInstance().URL_GETBUYERLIST(), params, page, pl_list);
	}

}
