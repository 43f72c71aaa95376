/*
 * Lists the seller's orders of one type in a pull-to-refresh list. For the unpaid list, the user
 * can pick orders and pay them together. `init` builds the adapter on its first call and only
 * triggers a refresh after that. `findPage` fetches one page by posting `pageNo` and `orderType`,
 * and feeds the result through a single `ListRefreshResponse`. The adapter is handed this
 * fragment, which offers `updateButton` and `animationShowing` to slide the pay-all bar in and
 * out. The pay button posts the selected ids to a check-pay endpoint before opening the payment
 * screen.
 */
package com.pridadex.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.adapter.MyOrderAdapter;
import com.pridadex.interfaces.IMyOrderFragment;
import com.pridadex.model.MyOrder;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.BaseFragment;
import com.pridadex.view.PayActivity_;
import com.pridadex.view.VcatShopActivity_;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_myorder)
public class MyOrderFragment extends BaseFragment implements IMyOrderFragment,View.OnClickListener{
	@ViewById
    PullToRefreshListView pl_list;
    private MyOrderAdapter adapter;
	@Pref
	MyPref_ pref;
	@ViewById
	RelativeLayout rl_all;
	/**
	 * True only while the bar's slide animation runs; the listeners in `updateButton` set and
	 * clear it, and `animationShowing()` reports it.
	 */
	private boolean animationShowing = false;
	/**
	 * How far the pay-all bar slides: 48 dp converted to pixels in `init`.
	 */
	private int bottomHeight;
	/**
	 * Sent to the server unchanged, while the adapter receives `orderType` minus one, so type 2,
	 * the list `findPage` treats as unpaid, becomes 1.
	 */
	private int orderType; 
	
	public MyOrderAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * The type is stored only on the first call, so later calls ignore their argument and just
	 * start a pull-to-refresh.
	 */
	public void init(int orderType) {
		if(adapter == null){
			bottomHeight =  MyUtils.getInstance().dip2px(getActivity(), 48f);
			this.orderType = orderType;
 			pl_list.getRefreshableView().setDividerHeight(MyUtils.getInstance().dip2px(getActivity(), 10));
			adapter  = new MyOrderAdapter(getActivity(), pref.shopId().get(), this, orderType-1);
  			MyUtils.getInstance().initListView(pl_list, adapter, this);
		}else{
			pl_list.setRefreshing();
		}
	}
	
	@Click(R.id.bt_allPay)
	public void click(View view){
		//调用打包接口，跳支付选择页面
		ArrayList<String> selectIds = adapter.getSelectIds();
		// Builds `{"orderIdList":[{"orderId":id},...]}`; with nothing selected, the array is empty
		// and is still posted.
		JSONArray array = new JSONArray();
		for(String s:selectIds){
			JSONObject obj = new JSONObject();
			obj.put("orderId", s);
			array.add(obj);
		}
		JSONObject obj = new JSONObject();
		obj.put("orderIdList", array);
    	// The raw selection also travels as a JSON string for the payment screen's `ids` extra;
    	// for example, ids a and b become `["a","b"]`.
    	HttpUtils.post(getActivity(), UrlUtils.getInstance().URL_CHECKPAY(), obj,
    			new MyResponse(view, true,JSONObject.toJSONString(selectIds)));
	}
	
	/**
	 * On success, opens the payment screen with the `paymentId` and `orderId` returned by the
	 * check, plus `fromType` 3 and `isH5` false; `focalView` and `loading` go to the base handler.
	 */
	private class MyResponse extends MyResponseHandler2{

		private String ids;
		
		public MyResponse(View focalView, boolean loading,String ids) {
			super(getActivity(), focalView, loading);
			this.ids = ids;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			Intent intent = new Intent(getActivity(),PayActivity_.class);
			intent.putExtra("paymentId", jsonObject.getString("paymentId"));
			intent.putExtra("orderId", jsonObject.getString("orderId"));
			intent.putExtra("isH5", false);
			intent.putExtra("fromType", 3);
			intent.putExtra("ids", ids);
			getActivity().startActivity(intent);
		}
		
	}
    
	@Override
	public void findPage(int pageNo) {
		// The response handler and its footer view are created on the first request and reused for
		// every later page.
		if(lrr == null){
			View footerView = getFootView(getActivity());
			lrr = new ListRefreshResponse(getActivity(), MyOrder.class, pl_list, adapter, footerView);
		}
		if(pageNo == 1 && orderType == 2){ //如果刷新未支付列表，勾选状态和按钮状态初始化
			adapter.getSelectIds().clear();
			updateButton(false);
		}
		JSONObject obj = new JSONObject();
		obj.put("pageNo", pageNo);
		obj.put("orderType", orderType);
		MyUtils.getInstance().findPageByPost(getActivity(), lrr, UrlUtils.getInstance().URL_GETSELLERORDERLIST(),obj, pageNo, pl_list);
		
	}
	
	@ItemClick(android.R.id.list)
	public void itemClick(int position){
		// Subtracts one from the list position before passing it to the adapter, so position 1
		// reaches adapter index 0.
		adapter.itemClick(position-1);
	}
	
	@Override
	public boolean animationShowing() {
		return animationShowing;
	}

	@Override
	public void updateButton(boolean isVisible) {
		// Does nothing when the bar is already in the requested state, so repeated calls don't
		// restart the animation.
		if(isVisible == (rl_all.getVisibility() == View.VISIBLE))
			return;
		if(isVisible){
			rl_all.setVisibility(View.VISIBLE);
			// The bar starts one bar-height below its resting place and slides up over 300 ms.
			rl_all.setTranslationY(bottomHeight);
			rl_all.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					animationShowing = false;
				}
				
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					animationShowing = true;
				}
				
			}).start();
			
		}else{
			rl_all.animate().translationY(bottomHeight).setDuration(300).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// `GONE` is set only after the slide-out ends, so the bar stays drawn while it
					// moves; until then, the check above still treats it as visible.
					rl_all.setVisibility(View.GONE);
					animationShowing = false;
				}
				
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					animationShowing = true;
				}
				
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores which view was clicked and always opens the shop screen; the footer's button is
		// wired to it in `getFootView`.
		MyUtils.getInstance().startActivity(getActivity(), VcatShopActivity_.class);
	}
	
	public View getFootView(Context context){
		// Inflated from the empty-order layout with no parent, so the root's layout params from
		// XML are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_empty_order, null);
		view.findViewById(R.id.tv_button).setOnClickListener(this);
		return view;
	}
	
}
