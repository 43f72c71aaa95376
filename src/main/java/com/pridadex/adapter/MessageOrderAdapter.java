/*
 * Binds MessageOrder items to order-message rows and opens an order detail screen for a tapped
 * row. Each new row's text views are looked up once and kept in a holder stored as the view tag,
 * so recycled rows skip the lookups. Order time is formatted by formatFullDate, and both amounts
 * go through secondDecimal.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.MessageOrder;
import com.pridadex.utils.MyUtils;
import com.pridadex.view.ShopManagerOrderDetalActivity_;

public class MessageOrderAdapter extends ArrayAdapter<MessageOrder> {
	private Activity activity;

	public MessageOrderAdapter(Activity activity) {
		super(activity, 0);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HoldView viewholder = null;
		if (convertView == null) { // 如果缓存view为空。就进行创建
			viewholder = new HoldView();

			// Inflated with a null parent, so the layout root's own size parameters are not
			// resolved against the list.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_message_order, null);
			viewholder.tv_head = (TextView) convertView
					.findViewById(R.id.tv_head);
			viewholder.tv_orderNo = (TextView) convertView
					.findViewById(R.id.tv_orderNo);
			viewholder.tv_product = (TextView) convertView
					.findViewById(R.id.tv_product);
			viewholder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewholder.tv_revenue = (TextView) convertView
					.findViewById(R.id.tv_revenue);
			viewholder.tv_orderTime = (TextView) convertView
					.findViewById(R.id.tv_orderTime);
			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewholder); // 将视图持有者保存到convertView中
		} else {
			viewholder = (HoldView) convertView.getTag();
		}

		// The item is fetched again on every bind because a recycled row may be reused for a
		// different position.
		MessageOrder model = getItem(position);

		viewholder.tv_head.setText(model.getMessageTitle());
		viewholder.tv_orderNo.setText(model.getOrderNumber());
		viewholder.tv_product.setText(model.getProductName());
		viewholder.tv_orderTime.setText(MyUtils.getInstance().formatFullDate(
				model.getOrderTime()));

		// Amounts are passed through secondDecimal and wrapped as "￥" amount "元".
		viewholder.tv_money.setText("￥"
				+ MyUtils.getInstance()
						.secondDecimal(model.getPaymentAmount()) + "元");
		viewholder.tv_revenue.setText("￥"
				+ MyUtils.getInstance().secondDecimal(model.getActualEarning())
				+ "元");
		// The create date is shown as stored, unlike the order time, which is formatted.
		viewholder.tv_time.setText(model.getCreateDate());

		return convertView;

	}

	/**
	 * Returns early on an empty list. Otherwise the detail screen is launched through
	 * startActivityForResult and receives the order number and the row position as extras.
	 */
	public void itemClick(int position) {
		if (getCount() == 0) {
			return;
		}
		MessageOrder model = getItem(position);
		if (model != null) {
			Intent i = new Intent(activity, ShopManagerOrderDetalActivity_.class);
			i.putExtra("orderNo", model.getOrderNumber());
			i.putExtra("position", position);
			MyUtils.getInstance().startActivityForResult(activity, i);
		}

	}

	/**
	 * Caches the row's text views. Every field is bound on each getView, so no text carries over
	 * from the item that last used the row.
	 */
	private class HoldView {
		TextView tv_head;
		TextView tv_orderNo;
		TextView tv_product;
		TextView tv_money;
		TextView tv_revenue;
		TextView tv_orderTime;
		TextView tv_time;
	}

}
