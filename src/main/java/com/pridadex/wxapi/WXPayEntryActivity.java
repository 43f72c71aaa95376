/*
 * Receives WeChat payment results: onCreate and onNewIntent pass the intent to the WeChat API,
 * which calls onResp. onResp reads price and orderId from the response's extData JSON. A success
 * is checked with the server, and PayResponse passes the server's status to payTo. A cancel calls
 * payTo with 0 and a comm error calls it with 2. payTo either broadcasts the result to an H5 page
 * or, for native orders, refreshes order screens and opens the result page, then closes this
 * activity without an animation.
 */
package com.pridadex.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.PayResultActivity_;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	//订单ID
	private String orderId;
	//微信支付回调附带的参数
	private JSONObject data;
	//支付金额
	private String price="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, getString(R.string.weiChat_APPID));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信支付回调
	@Override
	public void onResp(BaseResp resp) {
		PayResp pResp = (PayResp) resp;
		// extData is expected to carry price, orderId, paymentId, isH5, ids and fromType; it is
		// parsed before the type check because every path below uses it.
		data = JSONObject.parseObject(pResp.extData);
		price = data.getString("price");
		orderId = data.getString("orderId");
		// 5: 微信支付回调类型
		if (resp.getType() == 5) {
			// Other error codes reach no payTo call, so the activity is not finished by this
			// method.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK://支付成功
					//先到服务器验证支付是否成功
					String paymentId = data.getString("paymentId");
					Map<String,String> params = new HashMap<>();
					params.put("source", "mobile");
					// Only non-empty ids are sent; source is always "mobile".
					if (!TextUtils.isEmpty(orderId))
						params.put("orderId", orderId);
					if (!TextUtils.isEmpty(paymentId))
						params.put("paymentId",paymentId);
					HttpUtils.post(this, UrlUtils.getInstance().URL_QUERYWXRESULT(), params, new PayResponse(this));
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL://取消
					payTo(0, null);
					break;
				case BaseResp.ErrCode.ERR_COMM://支付失败
					payTo(2,null);
					break;
			}
		}
	}
	
	private void payTo(int status, String groupBuySponsorId){
		// H5 payments get a single broadcast carrying the status, price and group-buy id, whatever
		// the status is.
		if (data.getBoolean("isH5")) {
				Intent intent = new Intent();
				intent.setAction(getString(R.string.intent_pay));
				intent.putExtra("price", price);
				intent.putExtra("groupBuySponsorId", groupBuySponsorId);
				intent.putExtra("status", status);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			} else {
				// Status 1 means paid; any other status shows the failure toast.
				if (status==1){
					Intent intent = new Intent();
					intent.putExtra("orderId", orderId);
					intent.putExtra("type", 3);
					intent.putExtra("ids", data.getString("ids"));
					intent.setAction(getString(R.string.intent_list_pay));
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					// The same intent, with its orderId, type 3 and ids, is sent again under a
					// second action so both the list and detail receivers get it.
					intent.setAction(getString(R.string.intent_detail_pay));
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					Intent intent2 = new Intent(this,PayResultActivity_.class);
					intent2.putExtra("price", price);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("fromType", data.getIntValue("fromType"));
					MyUtils.getInstance().startActivity(this, intent2);
				}else{
					Prompt.showToast(this, "支付失败");
				}
		}
		// Finishes on every path that reaches payTo, with transition animations turned off.
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WxPayResult");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WxPayResult");
		MobclickAgent.onPause(this);
	}
	
	private class PayResponse extends MyResponseHandler2{

		public PayResponse(Context context) {
			super(context, null, true);
		}

		@Override
		public void successMethod(JSONObject jo_data) {
			int status = jo_data.getIntValue("status");
			payTo(status, jo_data.getString("groupBuySponsorId"));
		}
		
		@Override
		public void failure() {
			super.failure();
			// A failed server check counts as status 2, so native orders show the failure toast.
			payTo(2, null);
		}
	}

	/**
	 * Required by IWXAPIEventHandler; this activity acts on responses only.
	 */
	@Override
	public void onReq(BaseReq baseReq) {
	}
}
