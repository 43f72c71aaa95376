/*
 * A payment chooser that sends the order to the server for either WeChat or Alipay and then hands
 * off to that SDK. A row click calls request, which posts orderId and paymentId to the matching
 * endpoint, and PayResponse branches on the chosen method. For Alipay, the panel hides, PayTask
 * runs on a background thread, and alPayResult then either broadcasts the outcome (H5 mode) or
 * opens the result screen. For WeChat, a PayReq carrying the order context in extData is sent and
 * the screen finishes at once. The shared price field is written by the response handlers and read
 * when results are passed on.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.PayResult;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_pay)
public class PayActivity extends Activity {

	/**
	 * Broadcast action used both for the H5 payment outcome and for the cancel broadcast sent by
	 * close.
	 */
	@StringRes
	String intent_pay;

	/**
	 * 订单ID
	 */
	@Extra
	String orderId;

	/**
	 * 支付ID
	 */
	@Extra
	String paymentId;

	/**
	 * 价格
	 */
	private String price;

	/**
	 * 是否是H5支付
	 */
	@Extra
	boolean isH5;

	/**
	 * 请求来源
	 */
	@Extra
	int fromType;

	/**
	 * 购物车ID
	 */
	@Extra
	String ids;

	/**
	 * Payment panel, hidden once the Alipay order string arrives, so it is not shown while the
	 * Alipay flow runs.
	 */
	@ViewById
	LinearLayout ll_context;

	@Click({ R.id.iv_x, R.id.rl_wechat, R.id.rl_al })
	public void click(final View v) {
		switch (v.getId()) {

		case R.id.iv_x:
			close();
			break;

		case R.id.rl_wechat:
			// WeChat is checked up front so no server order is created when the client cannot take
			// it; Alipay has no such check.
			if (MyUtils.getInstance().isWeixinAvailable(PayActivity.this)) {
				request(false, v);
			} else {
				Prompt.showToast(PayActivity.this, "没有安装微信");
			}
			break;

		case R.id.rl_al:
			request(true, v);
			break;
		}
	}

	/**
	 * Empty or null orderId and paymentId are left out of the form rather than sent blank; source
	 * is always "mobile".
	 */
	private void request(boolean isAl, View v) {
		String url;
		if (isAl) {
			url = UrlUtils.getInstance().URL_PAYMENT_ALIPAY();
		} else {
			url = UrlUtils.getInstance().URL_PAYMENT_WEIXIN();
		}
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(orderId)) {
			params.put("orderId", orderId);
		}
		if (!TextUtils.isEmpty(paymentId)) {
			params.put("paymentId", paymentId);
		}
		params.put("source", "mobile");
		// The tapped view goes to the handler base class together with the flag that picks the
		// success branch.
		HttpUtils.post(this, url, params, new PayResponse(v, isAl));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayActivity");
		MobclickAgent.onPause(this);
	}

	private class PayResponse extends MyResponseHandler2 {

		/**
		 * Fixed at construction, so each response is handled by the branch of the row that sent
		 * it.
		 */
		private boolean isAl;

		public PayResponse(View v, boolean isAl) {
			super(PayActivity.this, v, true);
			this.isAl = isAl;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			if (isAl) {
				// Read from the top level of the response and kept only for the H5 success
				// broadcast.
				String groupBuySponsorId = jsonObject.getString("groupBuySponsorId");
				ll_context.setVisibility(View.GONE);
				JSONObject params = jsonObject.getJSONObject("params");
				// Stored before alPay starts so that alPayResult can report the amount.
				price = params.getString("total_fee");
				alPay(params.getString("link"), groupBuySponsorId);
			} else {
				wxPay(jsonObject.getJSONObject("prepay"));
				// wxPay runs on a background thread, so the screen finishes without waiting for
				// the WeChat request to be sent.
				finish();
				overridePendingTransition(0, R.anim.push_bottom_out);
			}
		}
	};

	@Background
	public void wxPay(JSONObject params) {
		// Replaces any earlier price with the WeChat total so that extData carries it.
		price = params.getString("totalPrice");
		String appId = params.getString("appid");
		// The SDK client is created and registered with the appid returned by the server, not a
		// fixed one.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, appId);
		msgApi.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = params.getString("partnerid");
		req.prepayId = params.getString("prepayid");
		req.nonceStr = params.getString("noncestr");
		req.timeStamp = params.getString("timestamp");
		req.packageValue = params.getString("package");
		req.sign = params.getString("sign");
		// extData carries the order context through the WeChat round trip; paymentId comes from
		// the prepay response, not from the extra.
		JSONObject extData = new JSONObject();
		extData.put("price", price);
		extData.put("orderId", orderId);
		extData.put("paymentId", params.getString("paymentId"));
		extData.put("isH5", isH5);
		extData.put("fromType", fromType);
		extData.put("ids", ids);
		req.extData = extData.toString();
		msgApi.sendReq(req);
	}

	@Background
	public void alPay(String infoString, String groupBuySponsorId) {
		PayTask task = new PayTask(this);

		// pay blocks until the Alipay flow returns its raw result string, which is why this method
		// runs in the background.
		String result = task.pay(infoString, true);
		alPayResult(result, groupBuySponsorId);
	}

	@UiThread
	public void alPayResult(String result, String groupBuySponsorId) {
		// PayResult parses the raw string, and only its status code decides the outcome below.
		PayResult payResult = new PayResult(result);
		String resultInfo = payResult.getResultStatus();

		// H5 path: type 1 plus a status, e.g. "9000" gives status 1 with groupBuySponsorId, "8000"
		// gives 3, and any other value gives 2.
		if (isH5) {
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.putExtra("price", price);
			if (TextUtils.equals(resultInfo, "9000")) {
				intent.putExtra("groupBuySponsorId", groupBuySponsorId);
				intent.putExtra("status", 1);
			} else if (TextUtils.equals(resultInfo, "8000")) {
				intent.putExtra("status", 3);
			} else {
				intent.putExtra("status", 2);
			}
			intent.setAction(intent_pay);
			LocalBroadcastManager.getInstance(PayActivity.this).sendBroadcast(intent);

			finish();

		} else {
			// Only "9000" counts as success here; every other status shows a toast and sends no
			// broadcast.
			if (TextUtils.equals(resultInfo, "9000")) {

				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				intent.putExtra("type", 3);
				intent.putExtra("ids", ids);
				// The same intent, type 3, is broadcast twice, first under the list action and
				// then under the detail action.
				intent.setAction(getString(R.string.intent_list_pay));
				LocalBroadcastManager.getInstance(PayActivity.this).sendBroadcast(intent);

				intent.setAction(getString(R.string.intent_detail_pay));
				LocalBroadcastManager.getInstance(PayActivity.this).sendBroadcast(intent);

				Intent intent2 = new Intent(this, PayResultActivity_.class);
				intent2.putExtra("price", price);
				intent2.putExtra("orderId", orderId);
				intent2.putExtra("fromType", fromType);
				MyUtils.getInstance().startActivity(this, intent2);
			} else {
				Prompt.showToast(PayActivity.this, "支付失败");
			}

			// Finishes after both success and failure.
			finish();
		}
	}

	/**
	 * Broadcasts type 2 with no status, whatever isH5 is, then slides the panel out.
	 */
	private void close() {
		Intent intent = new Intent();
		intent.putExtra("type", 2);
		intent.setAction(intent_pay);
		LocalBroadcastManager.getInstance(PayActivity.this).sendBroadcast(intent);

		finish();
		overridePendingTransition(0, R.anim.push_bottom_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the first back press (repeat count 0) closes and consumes the event; repeats from a
		// held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

}
