/*
 * Searches with the text passed in as info and lists the matches, seller orders when type is 1 and
 * shop products otherwise. init picks the adapter for that mode and calls findPage(1). The first
 * findPage call builds the ListRefreshResponse that later pages reuse, and each page posts pageNo
 * and the search text to that mode's endpoint. In order mode a local broadcast receiver,
 * registered in init and unregistered in onDestroy, updates the listed orders in place when an
 * order changes elsewhere.
 */
package com.pridadex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.MyOrderAdapter;
import com.pridadex.adapter.MyShopAdapter;
import com.pridadex.model.MyOrder;
import com.pridadex.model.Product;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_search_order)
public class SearchOrderActivity extends BaseActivity {
	@App MyApplication app;
	@Extra String info;
	@ViewById PullToRefreshListView pl_list;
	@ViewById TextView tv_searchInfo;
	@ViewById ImageView iv_delete;
	@Extra int type;//type  1 订单，其他 小店商品
	/**
	 * Set only in order mode; the receiver and order item clicks rely on it, and both are reached
	 * only when type is 1.
	 */
	private MyOrderAdapter adapter;
	@StringRes String intent_list_pay;
	/**
	 * Created only in order mode, so in product mode onDestroy's null check skips unregistering.
	 */
	private MyReceiver myReceiver;
	private MyShopAdapter myShopAdapter;
    @Pref MyPref_ pref;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(SearchOrderActivity.class.getSimpleName());
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(SearchOrderActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myReceiver != null) LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(myReceiver);
	}
	
	
	@AfterViews
	public void init(){
		// This loading prompt is hidden by the first findPage call, which this method makes at its
		// end.
		Prompt.showLoading(this);
		tv_searchInfo.setText(info);
		pl_list.setOnRefreshListener(this);
		// Pulling stays off until findPage has built the loader, which then lets the user pull
		// from the end of the list.
		pl_list.setMode(PullToRefreshBase.Mode.DISABLED);
		if(type == 1) {
			myReceiver = new MyReceiver();
			MyUtils.getInstance().registerLocalBroadcast(mActivity, intent_list_pay, myReceiver);
			adapter = new MyOrderAdapter(this, pref.shopId().get(), null,0);
			pl_list.setAdapter(adapter);
		} else {
			myShopAdapter = new MyShopAdapter(this, app.getCopywriteList(), pref.shopId().get(), pref.shopName().get());
			pl_list.setAdapter(myShopAdapter);
		}
		findPage(1);
	}
	
	@ItemClick(android.R.id.list)
	public void itemClick(int position){
		// The pull-to-refresh list puts a header row at index 0, so the click position is shifted
		// down by one. Each mode passes the click to the adapter it shows.
		if (type == 1) adapter.itemClick(position-1);
		else myShopAdapter.itemClick(position-1);
	}
	
	@Click({R.id.iv_delete,R.id.tv_cancel})
	public void click(View view){
		close();
	}

	@Override
	public void findPage(int pageNo) {
		if(null == lrr){//第一次加载
			Prompt.hideLoading();
			// PULL_FROM_END makes a pull at the bottom fetch the next page. The footer passed to
			// the loader carries an empty-state image and a no-match message for the current mode.
			pl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			MyUtils.getInstance().setPullText(pl_list);
			if(type == 1){
				View footerView=MyUtils.getInstance().getFootView(this,R.drawable.empty_message_order, "没有相关订单!");
				lrr = new ListRefreshResponse(this, MyOrder.class, pl_list, adapter, footerView);
			}else{
				View footerView=MyUtils.getInstance().getFootView(this,R.drawable.shop_empty, "小店没有该商品!");
				lrr = new ListRefreshResponse(this, Product.class, pl_list, myShopAdapter, footerView);
			}
		}
		// For example, findPage(2) with info "abc" posts {pageNo: 2, condition: "abc"} to the
		// order or product endpoint chosen below.
		JSONObject params = new JSONObject();
		params.put("pageNo", pageNo);
		params.put("condition", info);
		String url = null;
		if(type == 1) url = UrlUtils.getInstance().URL_GETSELLERORDERLIST();
		else url = UrlUtils.getInstance().URL_GETMYSHOPPRODUCTS();
		
		// lrr is kept after the first call, so later pages skip the setup above and reuse the same
		// adapter binding.
		MyUtils.getInstance().findPageByPost(this, lrr, url, params, pageNo, pl_list);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			close();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	private void close(){
		// The result is always RESULT_OK, whether the user cancels or goes back.
		setResult(RESULT_OK);
		MyUtils.getInstance().finish(this);
	}
	
	/**
	 * The broadcast's own type code selects the change, in a local that hides the activity's type
	 * field. orderId is looked up in the adapter, and except for payment nothing happens when that
	 * order is not listed.
	 */
	private class MyReceiver  extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String orderId = intent.getStringExtra("orderId");
            int type = intent.getIntExtra("type", 0);
            int position = adapter.getPosition(orderId);
            
            // A payment (3) passes even when orderId is not listed, because it may carry a list of
            // ids instead.
            if(position != -1 || type == 3){
	            switch(type){
	            case 1://确认发货
	            	adapter.getItem(position).setOrderType(7);
	            	adapter.notifyDataSetChanged();
	            	break;
	            case 2://取消订单
	            	adapter.remove(adapter.getItem(position));
	            	break;
	            case 3://付款
	            	String ids=intent.getStringExtra("ids");
	           
	            	// ids is a JSON array of order id strings. When it has entries, each one that
	            	// is listed is removed; otherwise only orderId is, if listed. For example, ids
	            	// ["a","b"] with only "b" shown removes just "b".
	            	List<String> paidIds=JSONArray.parseArray(ids, String.class);
	            	//判断是否是多个订单
	            	if(paidIds!=null&&paidIds.size()!=0){
	            	//拿到ids开始循环
	            	
	            	for (String paidId : paidIds) {
	            		// The position is looked up again for each id because every removal shifts
	            		// the rows after it.
	            		int paidPosition=adapter.getPosition(paidId);
	            		
	            		if(paidPosition!=-1){ 
		                	adapter.remove(adapter.getItem(paidPosition));
		                }
					}
	            	
	            	
	            	}else if(position!=-1){ 
	            		
	                	adapter.remove(adapter.getItem(position));
	                	
	                }
	            	
	            	break;
	            case 4://收货
	            	adapter.getItem(position).setOrderType(5);
	            	adapter.notifyDataSetChanged();
	            	break;
	            case 5://评价
	            	adapter.getItem(position).setIsReviewed(true);
	            	adapter.notifyDataSetChanged();
	            	break;
	            case 7://退款
	            	MyOrder order = adapter.getItem(position);
	            	// Each refund broadcast adds one to the order's refund count.
	            	order.setReFundcount(order.getReFundcount()+1);
	            	adapter.notifyDataSetChanged();
	            	break;
	            }
            }
        }
    }
}
