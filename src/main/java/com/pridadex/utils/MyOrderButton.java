/*
 * Shows the action buttons that fit one buyer order and carries out each action. init stores the
 * order, shop id and source screen, then showButtons hides every button and reveals those that
 * match the order type. init must run before any click, because every handler reads the stored
 * order. A click opens another screen, shows a dialog whose buttons route back here or to an inner
 * listener, or posts a request. MyResponse then either opens payment, or shows a toast and
 * broadcasts the order id and action type on the list and detail actions so those screens can
 * refresh.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.model.MyOrder;
import com.pridadex.view.EvaluateActivity_;
import com.pridadex.view.EvaluateInfoActivity_;
import com.pridadex.view.PayActivity_;
import com.pridadex.view.ShopManagerPostInfoActivity_;

/**
 * 订单按钮组件
 * 
 */
public class MyOrderButton extends LinearLayout implements View.OnClickListener {
	/**
	 * 来源界面类型
	 * 1-买家订单详情界面
	 * 2-买家订单列表界面
	 */
	private int fromType;
	/**
	 * Host activity. The two-argument constructor casts the context to Activity, so inflating this
	 * view under a non-Activity context throws ClassCastException.
	 */
	private Activity mActivity;
	private View view;
	private TextView bt_pay,bt_cancel,bt_remind,bt_groupInfo,bt_confirm,bt_review,
	bt_postInfo,bt_delete,bt_delay,bt_updateAddress;
	/**
	 * Set by init and read by every click handler, so it is null until init runs.
	 */
	private MyOrder order;
	/**
	 * Reason group of the most recently opened cancel dialog, read when that dialog's confirm
	 * button is clicked.
	 */
	private RadioGroup rg_reason = null;
	private String shopId;
	
	public MyOrderButton(Context context) {
		super(context);
	}
	public MyOrderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		// Inflates the button row straight into this LinearLayout, so the buttons become its
		// children.
		view = LayoutInflater.from(context).inflate(R.layout.myorder_buttons,
				this);
		bt_pay = (TextView) view.findViewById(R.id.bt_pay);// 支付
		bt_cancel = (TextView) view.findViewById(R.id.bt_cancel);// 取消订单
		bt_remind = (TextView) view.findViewById(R.id.bt_remind);// 提醒发货
		bt_groupInfo = (TextView) view.findViewById(R.id.bt_groupInfo);// 拼团动态
		bt_confirm = (TextView) view.findViewById(R.id.bt_confirm);// 确认收货
		bt_review = (TextView) view.findViewById(R.id.bt_review);// 评价
		bt_postInfo = (TextView) view.findViewById(R.id.bt_postInfo);// 物流信息
		bt_delete = (TextView) view.findViewById(R.id.bt_delete);// 删除
		bt_delay = (TextView) view.findViewById(R.id.bt_delay);// 延迟收货
		bt_updateAddress = (TextView) view.findViewById(R.id.bt_updateAddress);// 修改地址
		
		// All ten buttons share this view's onClick, which dispatches on view id.
		bt_pay.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bt_remind.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		bt_postInfo.setOnClickListener(this);
		bt_review.setOnClickListener(this);
		bt_delay.setOnClickListener(this);
		bt_groupInfo.setOnClickListener(this);
		bt_updateAddress.setOnClickListener(this);
	}
	/**
	 * 传过来对应的订单实体类和shopId
	 * @param order
	 * @param shopId
	 * @param fromType 来自买家订单列表界面-2
	 */
	public void init(MyOrder order, String shopId, int fromType) {
		this.order = order;
		this.shopId = shopId;
		this.fromType = fromType;
		// A non-empty group-buy sponsor id marks a group order. The fields are assigned first
		// because showButtons reads fromType and, for type 5, the order.
		showButtons(order.getOrderType(),!TextUtils.isEmpty(order.getGroupBuySponsorId()));
	}
	// 根据订单类型可见的按钮
	private void showButtons(int orderType, boolean isGroup) {
		// 全部隐藏
		bt_pay.setVisibility(View.GONE);
		bt_cancel.setVisibility(View.GONE);
		bt_remind.setVisibility(View.GONE);
		bt_groupInfo.setVisibility(View.GONE);
		bt_confirm.setVisibility(View.GONE);
		bt_review.setVisibility(View.GONE);
		bt_postInfo.setVisibility(View.GONE);
		bt_delete.setVisibility(View.GONE);
		bt_delay.setVisibility(View.GONE);		
		bt_updateAddress.setVisibility(View.GONE);// 默认隐藏
		
		// 跟据类型显示
		switch (orderType) {
		case 2:// 待付款
			bt_pay.setVisibility(View.VISIBLE);
			bt_cancel.setVisibility(View.VISIBLE);
			if (fromType == 2) {// 来自订单列表界面
				bt_updateAddress.setVisibility(View.VISIBLE);// 可修改地址按钮
			}
			break;
		case 3:// 待发货
			bt_remind.setVisibility(View.VISIBLE);
			if(isGroup){//拼团订单
				bt_groupInfo.setVisibility(View.VISIBLE);//显示拼团动态按钮
			}
			if (fromType == 2) {// 来自订单列表界面
				bt_updateAddress.setVisibility(View.VISIBLE);// 可修改地址按钮
			}
			break;
		case 4:// 待收货
			bt_postInfo.setVisibility(View.VISIBLE);
			bt_confirm.setVisibility(View.VISIBLE);
			if (fromType == 2) {// 来自订单列表界面
				bt_delay.setVisibility(View.VISIBLE);
			}
			break;
		case 5:// 待评价
			bt_review.setVisibility(View.VISIBLE);
			// One button serves both cases; onClick checks isReviewed again to choose between the
			// review-detail screen and the new-review screen.
			if (order.isReviewed()) {// 评价过
				bt_review.setText("查看评价");
				bt_delete.setVisibility(View.VISIBLE);
			} else {
				bt_review.setText("评价");
				bt_postInfo.setVisibility(View.VISIBLE);
			}
			break;
		case 7:// 已完成
			bt_delete.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_pay:// 支付
			pay(view, order);
			break;
		case R.id.bt_remind:// 提醒发货
			Prompt.showToast(mActivity, "已提醒发货");
			break;
		case R.id.bt_groupInfo://拼团动态
			// Example: group status 1, sponsor id abc and shop id s1 give h5Url followed by
			// /group.html?from=app&type=1&groupBuySponsorId=abc&shopId=s1.
			String url = UrlUtils.getInstance().h5Url
			+"/group.html?from=app&type="+order.getGroupBuyStatus()+
			"&groupBuySponsorId="+order.getGroupBuySponsorId()+
			"&shopId="+shopId;
			MyUtils.getInstance().startWebView(mActivity, url);
			break;
		case R.id.bt_confirm:// 确认收货
			String msg;
			//如果待确认收货时，订单中还有待处理退款的商品，则跳出弹出窗进行提示
			if(order.getReFundcount() > 0){
				msg = "该订单中存在有退款记录的商品,确认收货将关闭退款,是否确定确认收货?";
			}else{
				msg = "确定要确认收货吗?";
			}
			// The fourth argument labels the 确定 button, and ConfirmOrderClick posts the
			// confirmation only when tv_bt2 is clicked.
			Prompt.confirm(mActivity, msg, "取消", "确定",
					new ConfirmOrderClick());
			break;
		case R.id.bt_review:// 评价
			if (order.isReviewed()) {// 查看评价
				MyUtils.getInstance().startActivity(mActivity,
						new Intent(mActivity, EvaluateInfoActivity_.class)
								.putExtra("orderId", order.getId()));
			} else {
				MyUtils.getInstance().startActivity(mActivity,
						new Intent(mActivity, EvaluateActivity_.class)
								.putExtra("order", order));
			}
			break;
		case R.id.bt_delete:// 删除订单
			// Here the labels are in the opposite order to the other dialogs, so tv_bt1 is 确定.
			// This dialog reports back to this view's own onClick.
			Prompt.confirm(mActivity, "订单删除后不可恢复,确定删除?", "确定", "取消",
					MyOrderButton.this);
			break;
		case R.id.bt_postInfo:// 物流信息
			MyUtils.getInstance().startActivity(
					mActivity,
					new Intent(mActivity, ShopManagerPostInfoActivity_.class)
							.putExtra("myOrder", order));
			break;
		// Sent from the delete dialog. It posts the deletion, then runs on into the tv_bt2 case,
		// so the dialog is hidden as well.
		case R.id.tv_bt1:// 删除订单
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderId", order.getId());
			HttpUtils.post(mActivity, UrlUtils.getInstance().URL_SELLERDELORDER(), jsonObject,
					new MyResponse(2,null,true));
		// In the delete dialog this is the 取消 button, and it only closes the dialog.
		case R.id.tv_bt2:
			Prompt.hideView();
			break;
		case R.id.bt_cancel:
			// 弹出取消原因选择框
			View cancelDialog = LayoutInflater.from(mActivity).inflate(
					R.layout.dialog_return_reason, null);
			cancelDialog.findViewById(R.id.tv_confirmCancel).setOnClickListener(
					this);
			cancelDialog.findViewById(R.id.tv_CancelCancel)
					.setOnClickListener(this);
			rg_reason = (RadioGroup) cancelDialog.findViewById(R.id.rg_reason);
			Prompt.showCircleView(mActivity, cancelDialog, true);

			break;
		case R.id.tv_confirmCancel:// 确认取消
			// Closes the reason dialog before sending. rg_reason still holds the group, so the
			// checked tag can still be read.
			Prompt.hideView();
			JSONObject params = new JSONObject();
			params.put("orderId", order.getId());
			// The checked radio button's tag is sent as the cancel type; dialog_return_reason
			// opens on its first reason and a radio group cannot be unchecked by taps, so one is
			// always checked.
			params.put("type", rg_reason
					.findViewById(rg_reason.getCheckedRadioButtonId()).getTag()
					.toString());
			HttpUtils.post(mActivity, UrlUtils.getInstance().URL_SELLERCANCELORDER(), params,
					new MyResponse(1,null,true));
			break;
		case R.id.tv_CancelCancel:// 关闭取消原因框
			Prompt.hideView();
			break;
		case R.id.bt_delay://延迟收货
			// Any status other than 1, 2 or 3 leaves the click without effect.
			int status = order.getOvertimeStatus();
			switch (status) {
			case 3:// 可以延迟
				Prompt.confirm(mActivity, "每笔订单只能延迟1次,确定延迟收货?", "取消", "确定",
						new DelayClick(order.getId()));
				break;
			case 1:// 已延迟过
				Prompt.showToast(mActivity, "已经延迟收货过1次,不可重复操作");
				break;
			case 2:// 暂不可延迟
				Prompt.alert(mActivity, "距离结束时间3天才能延长收货哦!");
				break;
			default:
				break;
			}
			break;
		case R.id.bt_updateAddress://修改地址
			MyUtils.getInstance().startWebView(mActivity, UrlUtils.getInstance().h5Url
					+"/change.html?orderId="+order.getId());
			//通知界面刷新数据
			Intent intent = new Intent();
			intent.putExtra("type", 20);
			intent.setAction(mActivity.getString(R.string.intent_detail_pay));
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
			break;
		}
	}
	// 支付
	private void pay(View view, MyOrder order) {
		// The check-pay request wraps the single order as [{orderId}] under orderIdList. The
		// clicked button is passed on as the response's focal view.
		JSONObject orderObj = new JSONObject();
		orderObj.put("orderId", order.getId());
		JSONArray array = new JSONArray();
		array.add(orderObj);
		JSONObject params = new JSONObject();
		params.put("orderIdList", array);
		HttpUtils.post(mActivity, UrlUtils.getInstance().URL_CHECKPAY(), params,
				new MyResponse(3,view,true));
	}
	// 网络响应器
	private class MyResponse extends MyResponseHandler2{
		/**
		 * Action code: 1 cancel, 2 delete, 3 pay check, 4 confirm receipt, 6 delay receipt.
		 */
		private int type;

		public MyResponse(int type,View focalView, boolean loading) {
			super(mActivity, focalView, loading);
			this.type = type;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			//支付返回特殊处理
			if(type == 3){
				Intent intent = new Intent(mActivity,
						PayActivity_.class);
				intent.putExtra("paymentId", jsonObject.getString("paymentId"));
				intent.putExtra("orderId", jsonObject.getString("orderId"));
				intent.putExtra("isH5", false);
				//将来源界面类型传给支付界面
				intent.putExtra("fromType", fromType);
				mActivity.startActivity(intent);
			}else{
				Intent intent = new Intent();
				// Other actions send the stored order's id. For any code not listed below, type is
				// left unset.
				intent.putExtra("orderId", order.getId());
				switch (type) {
				case 1:
					intent.putExtra("type", 1);
					Prompt.showToast(mActivity, "取消成功");
					break;
				case 2://删除订单,通知所有的
					intent.putExtra("type", 2);
					Prompt.showToast(mActivity, "订单删除成功");
					break;
				case 4://确认收货通知
					intent.putExtra("type", 4);
					Prompt.showToast(mActivity, "确认收货成功");
					break;
				case 6://延迟收货通知
					intent.putExtra("type", 6);
					Prompt.showToast(mActivity, "延迟收货成功");
					break;
				default:
					break;
				}
				//发送通知,刷新数据
				intent.setAction(mActivity.getString(R.string.intent_list_pay));
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
				intent.setAction(mActivity.getString(R.string.intent_detail_pay));
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
			}
		}
	}
	//确认收货
	private class ConfirmOrderClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog closes on either button, and only 确定 posts the confirmation.
			Prompt.hideView();
			switch (v.getId()) {
			case R.id.tv_bt2:// 确定
				JSONObject params = new JSONObject();
				params.put("orderId", order.getId());
				HttpUtils.post(mActivity, UrlUtils.getInstance().URL_SELLERCHECKSHIPPING(),
						params, new MyResponse(4,null,true));
				break;
			}
		}
	}
	//延迟收货单击器
	private class DelayClick implements OnClickListener{
		/**
		 * Order id captured when the delay dialog opens.
		 */
		private String orderId;
		
		public DelayClick(String orderId) {
			this.orderId = orderId;
		}

		@Override
		public void onClick(View v) {
			Prompt.hideView();
			switch (v.getId()) {
			case R.id.tv_bt2:// 确定
				JSONObject params = new JSONObject();
				params.put("orderId", orderId);
				// The clicked dialog button becomes the response handler's focal view.
				HttpUtils.post(mActivity, UrlUtils.getInstance().URL_EXTENDRECEIPTDATE(),
						params, new MyResponse(6,v,true));
				break;
			}
		}
	}
}
