/*
 * Shows one order's details. After view injection, init passes the activity to
 * MyOrderDetailsService as IMyOrderDetails; the service reads getOrderId, fills the header through
 * setData and writes the order time into the view from getOrderTime. A local broadcast receiver
 * registered under intent_detail_pay closes the screen or reloads the order. A type 20 broadcast
 * only sets refreshAble, so the reload waits until the next onResume. onDestroy unregisters the
 * receiver and cancels background tasks tagged "countdown".
 */
package com.pridadex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IMyOrderDetails;
import com.pridadex.model.MyOrder;
import com.pridadex.service.MyOrderDetailsService;
import com.pridadex.utils.MyOrderButton;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_order_details)
public class MyOrderDetailsActivity extends BaseActivity implements IMyOrderDetails{
	@Bean
	MyOrderDetailsService service;
	/**
	 * Assigned only in init; setData and the receiver both use it, so they depend on init having
	 * run first.
	 */
	private MyUtils myUtils;
	@ViewById
	TextView tv_userName,tv_phone,tv_address,tv_orderTime,tv_totalCount,tv_totalPrice,tv_status,tv_orderNum,tv_payType,tv_payTime
	,tv_postInfo,tv_postTime;
	@ViewById
	LinearLayout ll_productList;
	@Extra
	int position;
	@Extra
	String orderId;
	@Pref
	MyPref_ pref;
	private MyReceiver myReceiver;
	@StringRes
	String intent_detail_pay,myOrder_address;
	@StringRes(R.string.recommend_phone)
	String phone;
	@StringRes(R.string.recommend_qq)
	String qq;
	@StringRes(R.string.recommend_wx)
	String wx;
	/**
	 * Set by a type 20 broadcast and consumed by onResume, so several such broadcasts still cause
	 * a single reload.
	 */
	private boolean refreshAble=false;
	@ViewById
	RelativeLayout rl_postInfo;
	@ViewById
	MyOrderButton mob_buttons;
	
	@AfterViews
	public void init(){
		myUtils = MyUtils.getInstance();
		// The service keeps this activity as its view and calls back into getOrderId, setData and
		// getOrderTime.
		service.init(this);
		//接收器
		myReceiver=new MyReceiver();
		MyUtils.getInstance().registerLocalBroadcast(mActivity, intent_detail_pay, myReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(myReceiver);
		// The second argument lets tasks tagged "countdown" be interrupted even while they are
		// running.
		org.androidannotations.api.BackgroundExecutor.cancelAll("countdown", true);
	}

	@Click({R.id.ll_service,R.id.bt_copyOrderNum})
	public void click(View v){
		switch (v.getId()) {
		case R.id.ll_service:
			Prompt.contactService(this,wx,qq,phone);
			break;
		case R.id.bt_copyOrderNum:
			service.copyOrderNum();
			break;

		default:
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		//统计页面：打开页面
	    MobclickAgent.onPageStart("MyOrderDetailsActivity"); //统计页面
	    MobclickAgent.onResume(this);
	    if(refreshAble){
			// The flag is cleared before the reload, so later resumes do not reload again unless
			// another type 20 broadcast arrives.
			refreshAble=false;
			service.findInfo(true);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
    	//统计页面：页面暂停
    	MobclickAgent.onPageEnd("MyOrderDetailsActivity");
    	MobclickAgent.onPause(this);
	}

	@Override
	public String getOrderId() {
		return orderId;
	}

	@Override
	public void setData(MyOrder order) {
		//快递信息
		if(order.getOrderType()!=2 && order.getOrderType()!=3&&order.getExpressInfo()!=null){
			rl_postInfo.setVisibility(View.VISIBLE);
			// Each call installs a new listener that holds this order, so a tap always opens the
			// most recently loaded order.
			rl_postInfo.setOnClickListener(new ClickToPostDetail(order));
			tv_postInfo.setText(order.getExpressInfo().getContext());
			tv_postTime.setText(order.getExpressInfo().getTime());
		}else{
			rl_postInfo.setVisibility(View.GONE);
		}
		
		//按钮
		mob_buttons.init(order, pref.shopId().get(),2);
		//商品列表
		myUtils.appendItems(this,order, ll_productList,true,pref.shopId().get());
		//订单时间
		service.setOrderTime();
		//收货地址信息等
		tv_userName.setText("收货人："+order.getReceiveUserName());
		tv_phone.setText(order.getReceivePhoneNum());
		// The parts are joined with no separators, in the order prefix, province, city, district,
		// detail address.
		tv_address.setText(myOrder_address+order.getProvince()+order.getCity()+order.getDistrict()+order.getReceiveDetailAddress());
		tv_totalCount.setText("共计"+order.getTotalProductNum()+"件商品");
		tv_totalPrice.setText(service.getPriceSpannable(order.getTotalPrice(),order.getFreightPrice()));
		tv_status.setText(order.getOrderStatus());
		//交易信息
		tv_orderNum.setText("订单编号："+order.getOrderNum());
		tv_payType.setText("支付方式："+order.getPayWay());
		tv_payTime.setText("下单时间："+myUtils.formatFullDate(order.getCreateDate()));
	}
	
	@Override
	public TextView getOrderTime(){
		return tv_orderTime;
	}
	
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0 and falls to the last branch, which reloads with false.
			int type=intent.getIntExtra("type", 0);
			// 2 finishes the screen, 6 reloads with true, 20 defers the reload to onResume, and
			// any other value reloads with false.
			if(type==2){
				//关闭当前界面
				myUtils.finish(mActivity);
			}else if(type==6){
				//刷新
				service.findInfo(true);
			}else if(type==20){
				//下次显示时刷新
				refreshAble=true;
			}else{
				service.findInfo(false);
			}
		}
		
	}
	
	/**
	 * Passes the captured order under the "myOrder" extra; putExtra needs it to be Serializable or
	 * Parcelable.
	 */
	private class ClickToPostDetail implements android.view.View.OnClickListener{
		private MyOrder order;
		public ClickToPostDetail(MyOrder order) {
			this.order=order;
		}
		@Override
		public void onClick(View v) {
			MyUtils.getInstance().startActivity(mActivity, new Intent(mActivity,ShopManagerPostInfoActivity_.class).putExtra("myOrder", order));
		}
		
	}
	
}
