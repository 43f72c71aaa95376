/*
 * Shows one order from the shop owner's side: the product rows, the totals, the status, the
 * receiver details and the action buttons that fit the order's state. init either renders the
 * ManagerOrder passed in with its orderType extra, or, when an orderNo extra is given, fetches the
 * order, takes orderType from it and then renders through the same setData path. showButtons
 * decides which actions appear. onClick handles every click through one switch, including clicks
 * from the contact dialog and the delete confirmation. A successful delete finishes the screen
 * with result code 1 and the position extra.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.ManagerOrder;
import com.pridadex.model.ManagerProductItem;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**********************/
//店主中心-订单详情页
/**********************/
@EActivity(R.layout.activity_shopmanager_order_detal)
public class ShopManagerOrderDetalActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewById
	TextView tv_shopName, tv_shopNum, tv_productCount, tv_sumMoney,
			tv_orderNo, tv_orderStatus, tv_money, tv_receiveUserName,
			tv_receivePhoneNum, tv_receiveDetailAddress,
			tv_contact, tv_post, tv_delete,tv_send;
	@ViewById
	ImageView iv_level;
	@ViewById
	LinearLayout ll_list;
	@Pref
	MyPref_ pref;

	/**
	 * Used directly when orderNo is empty, and replaced by the server copy when orderNo is given.
	 */
	@Extra
	ManagerOrder order;
	@Extra
	String orderNo;
	/**
	 * Returned unchanged in the result intent after a successful delete.
	 */
	@Extra
	int position;
	/**
	 * A status code counted from 1. setData reads types[orderType - 1] and showButtons switches on
	 * it, so it must be between 1 and 5 by the time setData runs.
	 */
	@Extra
	int orderType;
	private String[] types;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopManagerOrderDetalActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopManagerOrderDetalActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		// Index 0 holds the label for orderType 1, so orderType 3 shows types[2].
		types = new String[] { "未付款", "待处理", "已完成", "已关闭", "退	款" };
		tv_shopName.setText("卖家：" + pref.shopName().get());
		iv_level.setImageResource(MyUtils.getInstance().getLevelResId(
				pref.shopLevel().get()));
		tv_shopNum.setText("全国第" + pref.shopNum().get() + "家小店");
		// With no order number, the order extra must already be set, because setData reads it
		// without a null check.
		if (TextUtils.isEmpty(orderNo)) {
			setData();
		} else {
			Prompt.showLoading(this);
			// The query key here is orderNumber, unlike the orderNum key used by the
			// delivery-remind request.
			RequestParams params = new RequestParams("orderNumber", orderNo);
			HttpUtils.get(this, UrlUtils.getInstance().URL_GETORDERINFO(),
					params, new GetOrderInfo(this));
		}
	}

	private void setData() {
		appendList(this, order.getProductItems(), ll_list);
		tv_productCount.setText("共" + order.getTotalProductNum() + "件商品");
		tv_sumMoney.setText("￥"
				+ MyUtils.getInstance().secondDecimal(order.getTotalPrice()));
		tv_orderNo.setText("    订单号：" + order.getOrderNum());
		tv_orderStatus.setText("订单状态：" + types[orderType - 1]);
		tv_money.setText("实际支付：￥"
				+ MyUtils.getInstance().secondDecimal(order.getTotalPrice()));
		tv_receiveUserName.setText(order.getReceiveUserName());
		tv_receivePhoneNum.setText(order.getReceivePhoneNum());
		// The address is the plain concatenation of province, city, district and detail, with no
		// separators.
		tv_receiveDetailAddress.setText(order.getProvince() + order.getCity()
				+ order.getDistrict() + order.getReceiveDetailAddress());

		// The buttons are chosen last because that choice depends on both order and orderType
		// being final.
		showButtons();
	}

	private class GetOrderInfo extends MyResponseHandler2 {

		public GetOrderInfo(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			try {
				// A missing order key and an orderType of 0 both end in the error toast. A value
				// of 0 would make types[orderType - 1] index -1. Parse exceptions land in the same
				// toast through the catch.
				order = JSONObject.parseObject(jsonObject.getString("order"),
						ManagerOrder.class);
				if (order == null || order.getOrderType() == 0)
					Prompt.showToast(ShopManagerOrderDetalActivity.this,
							"订单数据错误");
				else {
					// orderType has to be assigned before setData(), since both the status label
					// and showButtons() read it.
					orderType = order.getOrderType();
					setData();
				}
			} catch (Exception e) {
				Prompt.showToast(ShopManagerOrderDetalActivity.this,
						"订单数据错误");
			}
		}
	}

	private void showButtons() {
		// Every button is hidden first, so rendering again never leaves an old action visible.
		// orderType 5, or any value not listed, ends with all four buttons hidden.
		tv_post.setVisibility(View.GONE);
		tv_contact.setVisibility(View.GONE);
		tv_send.setVisibility(View.GONE);
		tv_delete.setVisibility(View.GONE);
		switch (orderType) {
		case 1:
			tv_contact.setVisibility(View.VISIBLE);
			tv_contact.setOnClickListener(this);
			break;
		case 2:
			// Shipping status 0 offers the delivery reminder. Any other value offers the logistics
			// page instead.
			if (order.getShippingStatus() == 0) {
				tv_send.setVisibility(View.VISIBLE);
				tv_send.setOnClickListener(this);
			} else {
				tv_post.setVisibility(View.VISIBLE);
				tv_post.setOnClickListener(this);
			}
			break;
		case 3:
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setOnClickListener(this);
			tv_post.setVisibility(View.VISIBLE);
			tv_post.setOnClickListener(this);
			break;
		case 4:
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setOnClickListener(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// tv_cancel belongs to the contact dialog built in contact().
		case R.id.tv_cancel:
			Prompt.hideView();
			break;
		case R.id.tv_contact:
			contact();
			break;
		case R.id.tv_post:
			Intent intent = new Intent(this, ShopManagerPostInfoActivity_.class);
			intent.putExtra("order", order);
			MyUtils.getInstance().startActivity(this, intent);
			break;
		case R.id.tv_send:
			// The button is disabled before the request to block repeat taps, and the view is
			// handed to the response handler.
			TextView tv_send = (TextView) v;
			tv_send.setClickable(false);
			Prompt.showLoading(this);
			RequestParams params = new RequestParams("orderNum",
					order.getOrderNum());
			HttpUtils.get(this, UrlUtils.getInstance().URL_DELIVERYREMIND(),
					params, new DeliveryRemindResponse(this, tv_send));
			break;
		case R.id.tv_delete:
			// This activity is passed as the listener, so clicks on the prompt's buttons come back
			// into this switch.
			Prompt.confirm(this, "是否确认删除？", "确定", "取消", this);
			break;
		// There is no break here: after the delete request is sent, control continues into the
		// tv_bt2 case and the prompt is hidden.
		case R.id.tv_bt1:
			Prompt.showLoading(this);
			RequestParams params1 = new RequestParams("orderId", order.getId());
			HttpUtils.post(this, UrlUtils.getInstance().URL_DELEORDER(),
					params1, new DeleteOrderResponse(this));
		case R.id.tv_bt2:
			Prompt.hideView();
			break;
		case R.id.rl_sms:
			sendOrCall(order.getReceivePhoneNum(), false);
			break;
		case R.id.rl_phone:
			sendOrCall(order.getReceivePhoneNum(), true);
			break;
		}
	}

	/**
	 * The dialog's sms, phone and cancel rows all use this activity as their listener, so onClick
	 * handles them.
	 */
	private void contact() {
		View view = getLayoutInflater().inflate(R.layout.dialog_order_contact,
				null);
		view.findViewById(R.id.rl_sms).setOnClickListener(this);
		view.findViewById(R.id.rl_phone).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		Prompt.showCircleView(this, view, true);
	}

	private void sendOrCall(String phone, boolean isCall) {
		// The dialog is closed before either branch, so an empty number closes it and only shows a
		// toast.
		Prompt.hideView();
		if (TextUtils.isEmpty(phone))
			Prompt.showToast(this, "买家没有提供电话号码");
		else {
			if (isCall)
				MyUtils.getInstance().callPhone(this, phone);
			else
				MyUtils.getInstance().sendSMS(this, phone);
		}
	}

	/**************************/
	// 订单item
	/**************************/
	private void appendList(Context context,
			ArrayList<ManagerProductItem> list, LinearLayout ll_list) {
		// The list is cleared first, so rendering again replaces the rows instead of adding to
		// them.
		ll_list.removeAllViews();
		if (list!=null && list.size() > 0) {
			for (ManagerProductItem bean : list) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.includ_order, null);
				MyUtils.getInstance().setImage(bean.getMainUrl(),
						(ImageView) view.findViewById(R.id.iv_avatar),
						MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
				((TextView) view.findViewById(R.id.tv_name)).setText(bean.getProductName());
				((TextView) view.findViewById(R.id.tv_itemName)).setText(bean.getItemName());
				((TextView) view.findViewById(R.id.tv_price)).setText("￥" + MyUtils.getInstance().secondDecimal(bean.getItemPrice()));
				((TextView) view.findViewById(R.id.tv_quantity)).setText("X "+ bean.getQuantity());

				TextView tv_backInfo = (TextView) view.findViewById(R.id.tv_backInfo);
				// Refund status 2 or 3 shows the refund link, bound to that item's id. Any other
				// value hides it.
				if (bean.getAllreFundStatus() == 2 || bean.getAllreFundStatus() == 3) {
					tv_backInfo.setVisibility(View.VISIBLE);
					tv_backInfo.setOnClickListener(new ReturnClick(bean.getOrderItemId()));
				} else
					tv_backInfo.setVisibility(View.GONE);
				ll_list.addView(view);
			}
		}
	}

	private class DeleteOrderResponse extends MyResponseHandler2 {

		public DeleteOrderResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			Prompt.showToast(ShopManagerOrderDetalActivity.this, "删除订单成功");
			Intent intent=new Intent();
			intent.putExtra("position", position);	
			// The caller receives result code 1 with the position extra, and then the activity
			// finishes.
			setResult(1,intent);
			MyUtils.getInstance().finish(ShopManagerOrderDetalActivity.this);
		}
	}

	private class DeliveryRemindResponse extends MyResponseHandler2 {

		public DeliveryRemindResponse(Context context, TextView textView) {
			// The send button goes to the handler base together with the context.
			super(context, textView);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			Prompt.showToast(ShopManagerOrderDetalActivity.this, "已提醒发货");
		}
	}

	private class ReturnClick implements View.OnClickListener {
		private String orderItemId;

		public ReturnClick(String orderItemId) {
			this.orderItemId = orderItemId;
		}

		@Override
		public void onClick(View v) {
			// An empty item id makes the click do nothing.
			if (!TextUtils.isEmpty(orderItemId))
				MyUtils.getInstance().startActivity(ShopManagerOrderDetalActivity.this,
						new Intent(ShopManagerOrderDetalActivity.this,ShopManagerBackInfoActivity_.class).putExtra("id", orderItemId));
		}
	}
}
