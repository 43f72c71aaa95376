/*
 * Shows a seller's orders as list rows. Each row has a creation time, a rebuilt sub-list of
 * product items, item count, total price, a status label, and action buttons. The buttons are
 * chosen by the adapter-wide orderType and, for type 2, by the order's shipping status. One Click
 * per row position routes every button and dialog id through a single switch: contact dialog,
 * logistics view, HTTP delivery reminder, call or SMS to the buyer, and confirmed deletion.
 * Response handlers toast on success, and a successful delete removes the order from the adapter.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.model.ManagerOrder;
import com.pridadex.model.ManagerProductItem;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.ShopManagerBackInfoActivity_;
import com.pridadex.view.ShopManagerPostInfoActivity_;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ShopManagerOrderAdapter extends ArrayAdapter<ManagerOrder> {
	private Activity activity;
	private SimpleDateFormat dateFormat;
	/**
	 * One status applies to every row: it is read as types[orderType - 1] for the label and drives
	 * the button choice in showButtons, so values 1 to 5 map to the five labels.
	 */
	private int orderType;
	private String[] types;
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
	public int getOrderType() {
		return orderType;
	}

	public ShopManagerOrderAdapter(Activity activity) {
		super(activity, 0);
		this.activity = activity;
		this.types = new String[]{ "未付款","待处理","已完成","已关闭","退	款"};
		// One formatter is shared by all rows and renders creation time as year-month-day plus
		// 24-hour time in the default time zone.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_shopmanager_order, null);
			holdView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holdView.tv_productCount = (TextView) convertView.findViewById(R.id.tv_productCount);
			holdView.tv_sumMoney = (TextView) convertView.findViewById(R.id.tv_sumMoney);
			holdView.tv_orderType = (TextView) convertView.findViewById(R.id.tv_orderType);			
			holdView.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
			holdView.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			holdView.tv_send = (TextView) convertView.findViewById(R.id.tv_send);		
			holdView.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);	
			holdView.ll_list = (LinearLayout) convertView.findViewById(R.id.ll_list);	
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ManagerOrder managerOrder = getItem(position);
		// getCreateDate is treated as epoch milliseconds and wrapped in a java.sql.Date only so
		// the shared formatter can print it.
		holdView.tv_date.setText(dateFormat.format( new Date(managerOrder.getCreateDate())));
		
		// The product sub-list is rebuilt on every bind because the row may be recycled from
		// another order.
		appendList(activity, managerOrder.getProductItems(), holdView.ll_list);		
		holdView.tv_productCount.setText("共"+managerOrder.getTotalProductNum()+"件商品");
		holdView.tv_sumMoney.setText("￥"+MyUtils.getInstance().secondDecimal( managerOrder.getTotalPrice()));				
		// With orderType 2, for example, this shows types[1], the second label.
		holdView.tv_orderType.setText(types[orderType-1]);
		showButtons(holdView,position);		
		return convertView;
	}

	/**  底部四个按钮 隐藏 展示 点击事件 */
	private void showButtons(HoldView holdView,int position){
		// All four buttons are hidden first so a recycled row never keeps buttons from its
		// previous status; only the matching case below makes some visible again.
		holdView.tv_post.setVisibility(View.GONE);
		holdView.tv_contact.setVisibility(View.GONE);
		holdView.tv_send.setVisibility(View.GONE);
		holdView.tv_delete.setVisibility(View.GONE);
		// One Click bound to this position serves whichever buttons end up visible.
		Click click =new Click(position);
		// Any orderType outside 1 to 4, such as 5, leaves all four buttons hidden.
		switch (orderType) {
		case 1://未付款	
			holdView.tv_contact.setVisibility(View.VISIBLE);
			holdView.tv_contact.setOnClickListener(click);	
			break;
		case 2://待处理			
			// Shipping status 0 offers the delivery reminder; any other value offers the logistics
			// view instead.
			if(getItem(position).getShippingStatus()==0){
				holdView. tv_send.setVisibility(View.VISIBLE);
				holdView.tv_send.setOnClickListener(click);
				break;
			}else {			
				holdView. tv_post.setVisibility(View.VISIBLE);
				holdView.tv_post.setOnClickListener(click);
			}
			break;
		case 3://已完成
			holdView.tv_delete.setVisibility(View.VISIBLE);
			holdView.tv_delete.setOnClickListener(click);
			holdView. tv_post.setVisibility(View.VISIBLE);
			holdView.tv_post.setOnClickListener(click);
			break;
		case 4://已关闭
			holdView.tv_delete.setVisibility(View.VISIBLE);
			holdView.tv_delete.setOnClickListener(click);
			break;
		
		}
	}
	/** 联系客户 dialog */
	private void contact(int position){
		// The dialog's SMS, phone and cancel views share one Click for the same position, so the
		// switch knows which order's buyer to reach.
		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_order_contact, null);
		
    	Click click = new Click(position);
    	view.findViewById(R.id.rl_sms).setOnClickListener(click);
    	view.findViewById(R.id.rl_phone).setOnClickListener(click);
    	view.findViewById(R.id.tv_cancel).setOnClickListener(click); 	
    	Prompt.showCircleView(activity, view, true);		
    }
	
    private void sendOrCall(String phone, boolean isCall) {		
    	// The dialog is dismissed before the number is checked, so it closes even when the buyer
    	// gave no number.
    	Prompt.hideView();
		if (TextUtils.isEmpty(phone)) {
			Prompt.showToast(activity, "买家没有提供电话号码");
			return;
		}
		if (isCall) {
			MyUtils.getInstance().callPhone(activity, phone);
		} else {
			MyUtils.getInstance().sendSMS(activity, phone);
		}
    }
    
	private class Click implements View.OnClickListener {
		private int position;
		
		public Click(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {			
			// Row buttons and dialog views all land here, told apart by view id; the Click's
			// position picks the order from the adapter.
			switch (v.getId()) {
			case R.id.tv_contact://弹出dialog
				contact(position);				
				break;
			case R.id.tv_post://查看物流信息		
				Intent intent = new Intent(activity, ShopManagerPostInfoActivity_.class);
				// The whole order goes into the intent as an extra for the logistics screen.
				intent.putExtra("order", getItem(position));	
				MyUtils.getInstance().startActivity(activity, intent);
				break;
			case R.id.tv_send://发货提醒
				// The reminder button stops taking clicks before the request starts and is handed
				// to the response handler together with the activity.
				v.setClickable(false);
				Prompt.showLoading(activity);
				RequestParams params1 = new RequestParams("orderNum",getItem(position).getOrderNum());
				HttpUtils.get(activity, UrlUtils.getInstance().URL_DELIVERYREMIND(), params1,new DeliveryRemindResponse(activity, v));
				break;
			case R.id.rl_phone://打电话
				sendOrCall(getItem(position).getReceivePhoneNum(), true);	
				break;
			case R.id.rl_sms://发信息
				sendOrCall(getItem(position).getReceivePhoneNum(), false);
				break;
			case R.id.tv_cancel://取消
			case R.id.tv_bt2://取消
				Prompt.hideView();									
				break;
			case R.id.tv_delete://删除订单
				// This same Click is passed as the confirm dialog's listener, so when tv_bt1 or
				// tv_bt2 arrives here it still refers to the tapped order.
				Prompt.confirm(activity, "是否确认删除？", "确定", "取消", this);
				break;
			case R.id.tv_bt1://确认删除
				Prompt.showLoading(activity);
				RequestParams params2 = new RequestParams("orderId", getItem(position).getId());
				// Posts the order's id as orderId and passes the order object itself to the
				// handler; the confirm dialog is closed right after posting, without waiting for
				// the reply.
				HttpUtils.post(activity,UrlUtils.getInstance().URL_DELEORDER(), params2, new DeleteOrderResponse(activity,getItem(position)));
				Prompt.hideView();
				break;
			default:
				break;
			}			
		}	
	}	
	/**	 退货 */
	private class ReturnClick implements View.OnClickListener {
		private String orderItemId;
		public ReturnClick(String orderItemId) {
			this.orderItemId=orderItemId	;
		}
		@Override
		public void onClick(View v) {
			// A null or empty item id does nothing, so no refund screen opens without an id.
			if(!TextUtils.isEmpty(orderItemId)){
				MyUtils.getInstance().startActivity(activity, new Intent(activity, ShopManagerBackInfoActivity_.class).putExtra("id", orderItemId));
			}			
		}
		
	}
	/** 展示商品单项*/
	private void appendList(Context context,ArrayList<ManagerProductItem> productItems ,LinearLayout linearLayout) {
		// Children are cleared first because a recycled row's layout still holds the previous
		// order's items; with null or empty items the list stays empty.
		linearLayout.removeAllViews();
		if (productItems == null || productItems.size() <= 0) {
			return;
		}		
		for (ManagerProductItem productItem : productItems) {
			// Each product item gets a freshly inflated view; nothing is reused between binds.
			View view = LayoutInflater.from(context).inflate(
					R.layout.includ_order, null);
			MyUtils.getInstance().setImage(productItem.getMainUrl(),(ImageView) view.findViewById(R.id.iv_avatar) , 
					MyUtils.getInstance().getImageOption(R.drawable.image_def_z)); 
			((TextView) view.findViewById(R.id.tv_name)).setText( productItem.getProductName());
			((TextView) view.findViewById(R.id.tv_itemName)).setText( productItem.getItemName());
			((TextView) view.findViewById(R.id.tv_price)).setText( "￥"+ MyUtils.getInstance().secondDecimal(productItem.getItemPrice()));
			((TextView) view.findViewById(R.id.tv_quantity)).setText( "X "+productItem.getQuantity());
			TextView backInfo = (TextView) view.findViewById(R.id.tv_backInfo);
			// Only refund check status 1 shows the refund-info link, wired to open that item's
			// refund screen; every other status hides it.
			if(productItem.getCheckRefundStatus()==1){//正在申请退货
				backInfo.setVisibility(View.VISIBLE);
				backInfo.setOnClickListener(new ReturnClick(productItem.getOrderItemId()));
			}else backInfo.setVisibility(View.GONE);
			linearLayout.addView(view);
		}
	}
	/** 删除订单回调*/
	private class DeleteOrderResponse extends MyResponseHandler2 {
		private ManagerOrder order;
		public DeleteOrderResponse(Context context, ManagerOrder order) {
			super(context);
			this.order = order;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			Prompt.showToast(activity, "删除订单成功");
			// The order taken at click time is removed, wherever the list has moved it meanwhile.
			remove(order);
		}
		
	}
	/** 发货提醒回调*/
	private class DeliveryRemindResponse extends MyResponseHandler2{
		public DeliveryRemindResponse(Context context, View clickView) {
			super(context, clickView);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			Prompt.showToast(activity, "已提醒发货");
		}		
	}
	
	// ArrayAdapter缓存类
	private class HoldView {
		TextView tv_date ;//订单生成日期
		TextView tv_productCount ;//商品总件数
		TextView tv_sumMoney ;//合计
		TextView tv_orderType ;//订单状态
		TextView tv_post ;//查看物流
		TextView tv_contact ;//联系客户
		TextView tv_send ;//发货提醒
		TextView tv_delete ;//删除订单
		/**
		 * Holds one inflated view per product item of the bound order, refilled by appendList.
		 */
		LinearLayout ll_list ;
	}
	
}
