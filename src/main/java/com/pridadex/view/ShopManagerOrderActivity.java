/*
 * Shows the shop's customer orders split into five status tabs. headChange turns the tab index
 * into orderType. findPage requests pages by GET through GetOrdersResponse, which also stores the
 * server's orderType on the adapter. Tapping an order opens the detail screen for a result, and
 * result code 1 removes that order from the list.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.ShopManagerOrderAdapter;
import com.pridadex.interfaces.IHeadChange;
import com.pridadex.model.ManagerOrder;
import com.pridadex.model.Page;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyRadioHead;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shopmanager_list)
public class ShopManagerOrderActivity extends BaseActivity implements
		IHeadChange {

	@ViewById
	MyTitle mt_title;
	@ViewById
	PullToRefreshListView pl_list;
	@ViewById
	MyRadioHead mh_head;

	// 订单状态，默认是未付款
	private int orderType = 1;
	private ShopManagerOrderAdapter orderAdapter;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopManagerOrderActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopManagerOrderActivity"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		mt_title.setTitle("我的客户订单");
		pl_list.getRefreshableView().setDividerHeight(
				MyUtils.getInstance().dip2px(this, 10));
		// Tabs 0–4 map to orderType 1–5 in headChange.
		mh_head.setTitles(new String[] { "未付款", "待处理", "已完成","已关闭", "退	款" }, this);
	}

	@Override
	public void headChange(int position) {
		// E.g. tab 2 "已完成" → orderType 3.
		orderType = position + 1;
		if (orderAdapter == null) {
			orderAdapter = new ShopManagerOrderAdapter(this);
			MyUtils.getInstance().initListView(pl_list, orderAdapter, this);
		} else {
			// Later tab changes reload through setRefreshing instead of rebuilding the adapter.
			pl_list.setRefreshing();
		}
	}

	@Override
	public void findPage(int page) {
		RequestParams params = new RequestParams();
		params.put("orderType", orderType);
		params.put("pageNo", page);
		// The handler is created once and keeps the adapter and empty-list footer for all later
		// pages.
		if (lrr == null) {
			View footer = MyUtils.getInstance().getFootView(this, R.drawable.empty_message_order, "您暂时没有此类订单");
			lrr = new GetOrdersResponse(this, pl_list, orderAdapter,footer);
		}
		MyUtils.getInstance().findPageByGet(this, lrr,
				UrlUtils.getInstance().URL_GETORDERLIST(), params, page, pl_list);
	}
	
	//点击查询详细信息
	@ItemClick(android.R.id.list)
	public void itemClick(int position){
		if(orderAdapter.getCount()!=0){
			// Click positions count one row before the first order, so position 1 is adapter item
			// 0.
			ManagerOrder order = orderAdapter.getItem(position-1);
			if(order!=null){
				Intent intent = new Intent(this,ShopManagerOrderDetalActivity_.class);
				intent.putExtra("order", order);
				// The type comes from the adapter, set from the last response, not from the
				// orderType field.
				intent.putExtra("orderType", orderAdapter.getOrderType());
				// The adapter index goes with the request so onResult can find the same item.
				intent.putExtra("position", position-1);
				MyUtils.getInstance().startActivityForResult(this,intent);
			}
		}
	}
	
	//处理详细信息页面返回结果
	@OnActivityResult(1)
	void onResult(int resultCode,@OnActivityResult.Extra int position){
		if(resultCode==1){//代表更改成功，把当前list中的item移除
			// Result code 1 means the order changed status, so it leaves this tab; the index
			// assumes the list was not reloaded meanwhile.
			orderAdapter.remove(orderAdapter.getItem(position));
		}
	}

	private class GetOrdersResponse extends ListRefreshResponse {

		public GetOrdersResponse(Context context,
				PullToRefreshListView pl_listview, ArrayAdapter adapter,View vw_footer) {
			super(context, ManagerOrder.class, pl_listview, adapter,vw_footer);
		}

		@Override
		protected void onPageLoaded(JSONObject jsonObject, Page page) {
			// Keeps the orderType echoed in each loaded page, which itemClick passes to the detail
			// screen.
			orderAdapter.setOrderType(jsonObject.getIntValue("orderType"));
		}

	}

}
