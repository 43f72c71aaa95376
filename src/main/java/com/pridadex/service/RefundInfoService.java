/*
 * Loads a refund's status history and cancels a refund, both through HttpUtils posts whose replies
 * come back to the inner MyResponse. init must run first, because it stores the IRefundInfo
 * callback and the MyUtils instance that the reply path uses, and then starts the first load. The
 * type number given to MyResponse picks the branch: 1 fills the screen from the refund log, and 2
 * reports a cancellation and closes the activity.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.interfaces.IRefundInfo;
import com.pridadex.model.Refund;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class RefundInfoService {
	@RootContext
	Activity mActivity;
	private IRefundInfo ife;
	private MyUtils myUtils;
	
	public void init(String orderItemId, IRefundInfo ife){
		this.ife = ife;
		myUtils = MyUtils.getInstance();
		
		find(orderItemId);
	}

	public void find(String orderItemId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderItemId", orderItemId);
		
		// No focal view is passed, so the reply is handled only as a type 1 refund-log result.
		HttpUtils.post(mActivity, UrlUtils.getInstance().URL_REFUNDLOG(), params, new MyResponse(null, 1));
	}
	
	public void cancelRefund(View view,String refundId){
		JSONObject params = new JSONObject();
		params.put("refundId", refundId);
		// Unlike find, the body is a JSONObject, and the pressed view goes to the handler as its
		// focal view for the type 2 reply.
		HttpUtils.post(mActivity, UrlUtils.getInstance().URL_CANCELREFUND(), params, new MyResponse(view, 2));
	}
	/**
	 * Joins time and status with one space and colours the two parts separately. For example, a
	 * 16-character time gives the first span 0 to 16, leaves the space at index 16 uncoloured, and
	 * runs the second span from 17 to the end.
	 */
	private SpannableString getColorText(String time, String status) {
		String s = time + " " + status;
		SpannableString spanString = new SpannableString(s);
		ForegroundColorSpan span1 = new ForegroundColorSpan(mActivity
				.getResources().getColor(R.color.f787878));
		ForegroundColorSpan span2 = new ForegroundColorSpan(mActivity
				.getResources().getColor(R.color.f404040));
		spanString.setSpan(span1, 0, time.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span2, time.length() + 1, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	private class MyResponse extends MyResponseHandler2{
		private int type;
		public MyResponse(View focalView,int type) {
			super(mActivity, focalView, true);
			this.type = type;
		}
		
		@Override
		public void successMethod(JSONObject jsonObject) {
			if(type == 1) {
				MyUtils.getInstance().log(jsonObject.toString());
				ife.setData(JSONObject.toJavaObject(jsonObject.getJSONObject("refund"), Refund.class));
				JSONArray array = jsonObject.getJSONArray("list");
				// One LayoutParams object with an 8dp top margin is shared by every row, which
				// spaces the entries apart.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, myUtils.dip2px(mActivity, 8), 0, 0);
				// Clearing first makes a repeated load replace the rows instead of appending to
				// them; an empty list leaves the layout empty.
				ife.getLl().removeAllViews();
				for(int i=0;i<array.size();i++) {
					JSONObject obj = array.getJSONObject(i);
					TextView tv = new TextView(mActivity);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
					tv.setLayoutParams(layoutParams);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setIncludeFontPadding(false);
					tv.setText(getColorText(myUtils.formatYMDHM(obj.getLongValue("createDate")), obj.getString("statusNote")));
					ife.getLl().addView(tv);
				}
			}else if(type == 2) {
				Intent intent = new Intent();
				// Receivers of this local action get type 7 before the activity finishes with
				// RESULT_OK.
				intent.putExtra("type", 7);
				intent.setAction(mActivity.getString(R.string.intent_detail_pay));
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
				mActivity.setResult(Activity.RESULT_OK);
				Prompt.showToast(mActivity, "撤销成功");
				mActivity.finish();
			}
		}
	}
}
