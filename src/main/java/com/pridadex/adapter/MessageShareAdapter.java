/*
 * Lists share-promotion messages. Each row shows title, product, activation time, colored
 * start-time and reward lines, participant count and an image, plus a reminder-subscribe button
 * and a share button. The reminder button's state depends on a time captured once at construction
 * and on each item's remind flag. Subscribing calls a server endpoint and, on success, marks the
 * item and redraws. Sharing builds a ShareProcude from the copywrite list rewritten with shop and
 * product names, and a row tap opens the product's H5 goods page.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.interfaces.IWebview;
import com.pridadex.model.Copywrite;
import com.pridadex.model.MessageShare;
import com.pridadex.model.ShareProcude;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageShareAdapter extends ArrayAdapter<MessageShare> {

	private Activity activity;
	private List<Copywrite> copywriteList;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Captured once in the constructor. A promotion whose start time passes while the list is open
	 * keeps showing its reminder button until a new adapter is built.
	 */
	private long nowTime;
	private String shopId;
	private String shopName;

	public MessageShareAdapter(Activity activity,
			List<Copywrite> copywriteList, String shopId, String shopName) {
		super(activity, 0);
		this.activity = activity;
		this.shopId = shopId;
		this.shopName = shopName;
		this.copywriteList = copywriteList;
		nowTime = new Date().getTime();
		// The image area is full width and screen width × 330 / 640 high, using integer division.
		// For example, a 720 px wide screen gives 237600 / 640 = 371 px. One params object is
		// shared by every row.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				MyUtils.getInstance().getWindowWidth(activity) * 330 / 640);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HoldView viewholder = null;
		if (convertView == null) { // 如果缓存view为空。就进行创建
			viewholder = new HoldView();

			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_message_share, parent, false);
			viewholder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewholder.tv_product = (TextView) convertView
					.findViewById(R.id.tv_product);
			viewholder.tv_startTime = (TextView) convertView
					.findViewById(R.id.tv_startTime);
			viewholder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewholder.tv_person = (TextView) convertView
					.findViewById(R.id.tv_person);
			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewholder.tv_remind = (TextView) convertView
					.findViewById(R.id.tv_remind);
			viewholder.tv_share = (TextView) convertView
					.findViewById(R.id.tv_share);
			viewholder.tv_statusName = (TextView) convertView
					.findViewById(R.id.tv_statusName);

			viewholder.rl_image = (RelativeLayout) convertView
					.findViewById(R.id.rl_image);

			viewholder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);

			// Set only when a row is first inflated, since recycled rows already carry these
			// params.
			viewholder.rl_image.setLayoutParams(layoutParams);
			convertView.setTag(viewholder); // 将视图持有者保存到convertView中
		} else {
			viewholder = (HoldView) convertView.getTag();
		}

		MessageShare model = getItem(position);

		viewholder.tv_title.setText(model.getTitle());
		viewholder.tv_product.setText(model.getProductName());
		viewholder.tv_time.setText(MyUtils.getInstance().formatDate(
				model.getActivateTime()));
		viewholder.tv_statusName.setText(model.getStatusName());

		viewholder
				.tv_startTime
				.setText(color(
						"分享促销开始时间："
								+ MyUtils.getInstance().formatFullDate(
										model.getStartTime()),
						R.color.revenue_font_red));
		viewholder.tv_money.setText(color(
				"分享促销奖励金额：￥"
						+ MyUtils.getInstance()
								.secondDecimal(model.getFund()),
				R.color.font_blue));
		viewholder.tv_person.setText("分享促销参与人数：" + model.getAvailableShare()
				+ "人");

		// A new listener is created on every bind and captures this row's position, so a recycled
		// view always acts on the item it currently shows.
		MyClick myClick = new MyClick(position);

		// Three states: already started (hidden), subscribed (listener set to null, so taps do
		// nothing), or not yet subscribed (clickable). Each branch resets visibility because a
		// recycled row may carry the button state of another item.
		if (nowTime >= model.getStartTime()) { // 隐藏
			viewholder.tv_remind.setVisibility(View.GONE);
		} else if (model.isRemind()) { // 按钮不可点
			updateBtn(viewholder.tv_remind, "已订阅", null,
					R.drawable.shape_message_share_border2,
					R.color.revenue_font_red);
		} else { // 提醒
			updateBtn(viewholder.tv_remind, "订阅提醒", myClick,
					R.drawable.shape_message_share_border, R.color.white);
		}
		viewholder.tv_share.setOnClickListener(myClick);

		MyUtils.getInstance().setImage(model.getImgUrl(), viewholder.iv_image,
				null);
		return convertView;

	}

	/**
	 * Resets visibility, text, listener, background and text color together so no button state
	 * leaks between recycled rows.
	 */
	private void updateBtn(TextView v, String name, View.OnClickListener listener,
			int backgroundRes, int color) {
		v.setVisibility(View.VISIBLE);
		v.setText(name);
		v.setOnClickListener(listener);
		v.setBackgroundResource(backgroundRes);
		v.setTextColor(activity.getResources().getColor(color));
	}

	/**
	 * Colors from index 9 to the end, which is everything after the nine-character label. In the
	 * reward line this includes the ￥ sign. The string must be at least nine characters long for
	 * the span range to be valid.
	 */
	private SpannableString color(String str, int color) {
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span1 = new ForegroundColorSpan(getContext()
				.getResources().getColor(color));
		spanString.setSpan(span1, 9, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	private class MyClick implements View.OnClickListener {
		private int position;

		public MyClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on view id because one listener instance serves both buttons of a row.
			switch (v.getId()) {
			case R.id.tv_remind: // 订阅提醒
				remind((TextView) v, position);
				break;
			case R.id.tv_share:// 分享
				share(v, position);
				break;
			}
		}
	}

	private void remind(TextView tv, int position) {
		// Disabled before the request so repeated taps do not send another subscription. The same
		// TextView is handed to the response handler.
		tv.setClickable(false);

		Prompt.showLoading(activity);

		// Sends the item's id as the shareId query parameter.
		RequestParams map = new RequestParams("shareId", this
				.getItem(position).getId());
		HttpUtils.get(activity, UrlUtils.getInstance().URL_REMINDSHARE(), map,
				new RemindResponse(activity, position, tv));

	}

	private class RemindResponse extends MyResponseHandler {
		private int position;

		public RemindResponse(Context context, int position, TextView tv) {
			super(context, tv);
			this.position = position;
		}

		@Override
		public void successMethod(JSONObject jb) {
			Prompt.showToast(activity, "促销开始前10分钟提醒您");
			// Marks the item at the position captured when the request was sent.
			// notifyDataSetChanged then rebinds the row, which now shows the subscribed state.
			getItem(position).setRemind(true);
			notifyDataSetChanged();
		}
	}

	private void share(View view, int position) {
		// Needs at least four copywrite entries (index 3 is the product copywrite); with fewer the
		// share is skipped.
		if (copywriteList != null && copywriteList.size() > 3 && copywriteList.get(3) != null) {
			MessageShare shareModel = getItem(position);
			Map<String, String> shareM = MyUtils.getInstance().replaceProduct(
					copywriteList, shopName, shareModel.getProductName());
			// The callback URL is the share callback endpoint with shopId and productId appended
			// as query parameters.
			ShareProcude shareBean = new ShareProcude(shareM.get("title"),
					shareM.get("context"), shopName,
					shareModel.getProductId(), shareModel.getMainUrl(),
					shareModel.getCopywrite(), UrlUtils.getInstance()
							.URL_SHARECALLBACK()
							+ "?shopId="
							+ shopId
							+ "&productId="
							+ shareModel.getProductId(),
					shareModel.getProductName());
			// UpdateProduct lets the share flow clear this position's archived flag once sharing
			// has updated the product.
			MyUtils.getInstance().shareProduct(activity, view, shareBean,
					shareModel.isShopArchived(), new UpdateProduct(position));
		}
	}

	private class UpdateProduct implements IWebview {

		private int position;

		public UpdateProduct(int position) {
			this.position = position;
		}

		@Override
		public void updateProductStatus() {
			// Changes only the model and calls no notifyDataSetChanged, so visible rows are not
			// redrawn by this call.
			getItem(position).setShopArchived(false);
		}
	}

	/**
	 * Returns early on an empty list. The shopId used in the goods URL is this argument, not the
	 * shopId field given to the constructor.
	 */
	public void itemClick(int position, String shopId) {
		if (getCount() == 0) {
			return;
		}
		MessageShare model = getItem(position);
		if (model != null) {
			MyUtils.getInstance().startWebView(
					activity,
					position,
					UrlUtils.getInstance().h5Url + "/goods.html?type=2&productId="
							+ model.getProductId() + "&shopId=" + shopId);
		}
	}

	private class HoldView {
		TextView tv_title;
		TextView tv_product;
		TextView tv_startTime;
		TextView tv_money;
		TextView tv_person;
		TextView tv_time;
		TextView tv_remind;
		TextView tv_share;
		TextView tv_statusName;
		RelativeLayout rl_image;
		ImageView iv_image;
	}
}
