/*
 * Shows refund details for one order item. init posts the id extra as orderItemId to the
 * refund-log URL. BackResponse parses the "refund" object into ProductBackInfo with fastjson,
 * fills the text views, and appends the "list" entries as ProductBackItem rows into ll_postList.
 * Page views are reported to Umeng in onResume/onPause.
 */
package com.pridadex.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.ProductBackInfo;
import com.pridadex.model.ProductBackItem;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shopmanager_back)
public class ShopManagerBackInfoActivity extends BaseActivity {

	/**
	 * Order item id, sent to the server as orderItemId.
	 */
	@Extra
	String id;
	@ViewById
	TextView tv_orderNo,tv_name,tv_count,tv_spec,tv_reason,
		tv_money,tv_time;
	@ViewById
	LinearLayout ll_postList;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopManagerBackInfoActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopManagerBackInfoActivity"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		Prompt.showLoading(this);
		Map<String,String> params = new HashMap<String, String>();
		params.put("orderItemId", id);
		HttpUtils.post(this, UrlUtils.getInstance().URL_REFUNDLOG(), params, new BackResponse(this));
	}

	
	private class BackResponse extends MyResponseHandler2{

		public BackResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			// Only the "refund" field is parsed into the info object; "list" is parsed separately
			// below.
			ProductBackInfo backInfo = JSONObject.parseObject(jsonObject.getString("refund"), ProductBackInfo.class);
			if(backInfo!=null){
				tv_orderNo.setText(backInfo.getOrderNum());
				tv_name.setText(backInfo.getProductName());
				// Concatenating an empty string turns the quantity into text for setText.
				tv_count.setText(backInfo.getReQuantity()+"");
				tv_spec.setText(backInfo.getItemName());
				tv_reason.setText(backInfo.getReason());
				// The amount is formatted by secondDecimal and prefixed with the yuan sign.
				tv_money.setText("￥"+MyUtils.getInstance().secondDecimal(backInfo.getRefund()));
				tv_time.setText(MyUtils.getInstance().formatFullDate(backInfo.getCreateTime()));
				MyUtils.getInstance().appendPostList(ShopManagerBackInfoActivity.this, JSONObject.parseArray(jsonObject.getString("list"), ProductBackItem.class), false, ll_postList);
			}else{
				// A missing refund object shows an error toast and leaves the fields empty.
				Prompt.showToast(ShopManagerBackInfoActivity.this, "数据错误，请重试");
			}
		}
		
	}
	
}
