/*
 * Builds a review form with one row for each item in each shop of an order, then posts every
 * item's rating and text together. init must run first, because it stores the IEvaluate callback
 * and order id and inflates the rows. The rbs and ets lists run in step, so index i of each
 * belongs to the same row. A successful post sends refresh broadcasts for the order, opens the
 * review-info screen and closes this one.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.interfaces.IEvaluate;
import com.pridadex.model.MyOrder;
import com.pridadex.model.OrderItem;
import com.pridadex.model.Shop;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.EvaluateInfoActivity_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class EvaluateService {
	@RootContext
	Activity mActivity;
	private IEvaluate ife;
	private String orderId;
	private MyUtils myUtils;
	/**
	 * These lists run in step with the inflated rows. They only grow, so a second init call adds
	 * duplicate rows and entries.
	 */
	private List<RatingBar> rbs = new ArrayList<RatingBar>();
	private List<EditText> ets = new ArrayList<EditText>();

	public void init(IEvaluate ife, String orderId) {
		this.ife = ife;
		this.orderId = orderId;
		myUtils = MyUtils.getInstance();
		appendItem();
	}

	private void appendItem() {
		MyOrder order = ife.getOrder();
		LinearLayout ll = ife.getLl();
		for (Shop shop : order.getProductItems()) {
			for (OrderItem orderItem : shop.getItemList()) {
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.item_evaluate, null);
				myUtils.setImage(orderItem.getMainUrl(),
						(ImageView) view.findViewById(R.id.iv_avatar),
						R.drawable.image_def_z);
				((TextView) view.findViewById(R.id.tv_name)).setText(orderItem
						.getProductName());
				((TextView) view.findViewById(R.id.tv_itemName))
						.setText(orderItem.getItemName());
				rbs.add((RatingBar) view.findViewById(R.id.rb_score));
				EditText et = (EditText) view.findViewById(R.id.et_msg);
				// The order item id rides on the EditText tag, so review can rebuild each entry
				// without a separate list.
				et.setTag(orderItem.getOrderItemId());
				ets.add(et);
				ll.addView(view);
			}
		}
	}

	/**
	 * Every row needs text. The first empty one stops the loop and shows a toast, and nothing is
	 * sent. For example, with three items and an empty second box the loop stops at i = 1 before
	 * any request.
	 */
	public void review(View view) {
		JSONArray jsonArray = new JSONArray();
		boolean isStop = false;
		for (int i = 0; i < ets.size(); i++) {
			JSONObject obj = new JSONObject();
			EditText et = ets.get(i);
			String str = et.getText().toString();
			if (TextUtils.isEmpty(str)) {
				isStop = true;
				break;
			} else {
				obj.put("orderItemId", et.getTag().toString());
				obj.put("reviewText", str);
				// rbs.get(i) is the rating bar from the same row as ets.get(i), because appendItem
				// adds them together.
				obj.put("rating", rbs.get(i).getRating());
				jsonArray.add(obj);
			}
		}
		if (!isStop) {
			JSONObject params = new JSONObject();
			// The body is a single object whose reviewList array holds orderItemId, reviewText and
			// rating for each item, in row order.
			params.put("reviewList", jsonArray);
			HttpUtils.post(mActivity,
					UrlUtils.getInstance().URL_SELLERREVIEWPRODUCT(), params,
					new MyResponse(view));
		} else {
			Prompt.showToast(mActivity, "请对所有商品做出评价后再发表!");
		}
	}

	private class MyResponse extends MyResponseHandler2 {

		public MyResponse(View focalView) {
			super(mActivity, focalView, true);
		}

		@Override
		public void successMethod(JSONObject jo) {
			Intent intent = new Intent();
			// orderId and type 5 go to both the list and detail receivers, with only the action
			// changed between the two sends.
			intent.putExtra("orderId", orderId);
			intent.putExtra("type", 5);
			intent.setAction(mActivity.getString(R.string.intent_list_pay));
			LocalBroadcastManager.getInstance(mActivity)
					.sendBroadcast(intent);
			intent.setAction(mActivity.getString(R.string.intent_detail_pay));
			LocalBroadcastManager.getInstance(mActivity)
					.sendBroadcast(intent);
			MyUtils.getInstance()
					.startActivity(
							mActivity,
							new Intent(mActivity, EvaluateInfoActivity_.class)
									.putExtra("orderId", orderId));
			// The form is closed after the info screen starts, so going back skips it.
			mActivity.finish();
		}
	}
}
