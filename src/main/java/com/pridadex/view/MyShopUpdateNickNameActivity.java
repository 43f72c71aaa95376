/*
 * Lets the user edit the shop name. It is prefilled from the shopName extra, and on save the
 * trimmed text is posted as userName. Empty input gets a toast and no request. On success it
 * returns result code 1 with the sent name and finishes, which MyShopSettingActivity's requestCode
 * 1 branch consumes.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_myshop_updatenickname)
public class MyShopUpdateNickNameActivity extends BaseActivity {

	/**
	 * May be null or empty, in which case init leaves the field blank.
	 */
	@Extra
	String shopName;
	@ViewById
	EditText et_shopName;

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyShopUpdateNickNameActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyShopUpdateNickNameActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		if (!TextUtils.isEmpty(shopName)) {
			et_shopName.setText(shopName);
			// Places the cursor after the last character of the prefilled name.
			et_shopName.setSelection(shopName.length());
		}
	}

	@Click(R.id.bt_save)
	public void click(View view) {
		// This local shadows the extra; trimming makes whitespace-only input count as empty.
		String shopName = et_shopName.getText().toString().trim();
		if (!TextUtils.isEmpty(shopName)) {
			Button button = (Button) view;
			// Disabled so repeated taps cannot post several updates; the button goes to the
			// response handler.
			button.setClickable(false);
			Prompt.showLoading(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", shopName);
			HttpUtils.post(this, UrlUtils.getInstance().URL_UPDATECUSTOMER(), params, new UpdateCustomResponse(this, shopName, button));
		} else {
			Prompt.showToast(this, "店铺名称不能为空");
		}
	}

	private class UpdateCustomResponse extends MyResponseHandler {

		/**
		 * Captured at click time, so the result carries the name that was sent, not whatever the
		 * field holds later.
		 */
		private String shopName;

		public UpdateCustomResponse(Context context, String shopName, Button button) {
			super(context, button);
			this.shopName = shopName;
		}

		@Override
		public void successMethod(JSONObject obj) {
			Prompt.showToast(context, "修改成功");
			// Result code 1, not RESULT_OK, is the value MyShopSettingActivity checks before
			// reading the shopName extra.
			setResult(1, new Intent().putExtra("shopName", shopName));
			MyUtils.getInstance().finish(MyShopUpdateNickNameActivity.this);
		}

	}

}
