/*
 * Lists the seller's refund orders in a pull-to-refresh list that loads page by page. findPage, an
 * override from BaseActivity, posts the page number to the seller refund-list URL. A
 * ListRefreshResponse then fills the RefundAdapter and shows an empty-state footer when nothing
 * comes back. Tapping a row opens RefundInfoActivity for that order item, and a RESULT_OK on
 * return refreshes the list.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.RefundAdapter;
import com.pridadex.model.Refund;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_listview)
public class RefundListActivity extends BaseActivity {
	@ViewById
	MyTitle mt_title;
	@ViewById
	PullToRefreshListView pl_list;
	
	private RefundAdapter adapter;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RefundListActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RefundListActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 点击条目进入退款详情
	 */
	@ItemClick(android.R.id.list)
	public void itemClick(int pos){
		Intent i=new Intent(this,RefundInfoActivity_.class);
		// The adapter index is pos-1, so list position 1 maps to the first refund in the adapter.
		i.putExtra("orderItemId",adapter.getItem(pos-1).getOrderItemId());
		MyUtils.getInstance().startActivityForResult(mActivity, i, REQUEST_REFUNDINFO);
	}
	
	final int REQUEST_REFUNDINFO=1;
	
	@AfterViews
	public void init(){
		mt_title.setTitle("退款/退货");
		
		// dip2px converts 6 dp to pixels for the screen density; at density 2 this gives 12 px.
		pl_list.getRefreshableView().setDividerHeight(MyUtils.getInstance()
				.dip2px(this, 6));// 设置分隔线

		adapter = new RefundAdapter(mActivity);
		
		MyUtils.getInstance().initListView(pl_list, adapter,this);
	}
	
	@Override
	protected void findPage(int page) {
		// The response handler is built on the first page request and then reused for later pages
		// and refreshes.
		if (lrr == null) {
			lrr = new ListRefreshResponse(this,Refund.class,pl_list,adapter,MyUtils.getInstance().getFootView(this,R.drawable.empty_message_order,"还没有退款信息"));
		}
		
		JSONObject jo = new JSONObject();
		// Only the page number goes in the body; page 2, for example, posts {"pageNo":2}.
		jo.put("pageNo", page);
		
		MyUtils.getInstance().findPageByPost(this, lrr,
				UrlUtils.getInstance().URL_GETSELLERREFUNDORDERLIST(),jo, page,pl_list);
	}
	
	@OnActivityResult(REQUEST_REFUNDINFO)
	void onResult(int resultCode){
		if(resultCode==Activity.RESULT_OK){
			// Putting the list into its refreshing state reloads it, so status changes made on the
			// detail screen appear.
			pl_list.setRefreshing();
		}
	}
}
