/*
 * Lets the user change the ID card number on their profile. The field is pre-filled from the
 * launching extra, and the trimmed input is checked locally before it is posted to the
 * customer-update endpoint. On success the handler shows a toast and returns the new number to the
 * caller as result code 2 with extra "res", then closes the screen through MyUtils.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyTitle;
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

@EActivity(R.layout.activity_updateid)
public class UpdateIdCardActivity extends BaseActivity {

	@Extra
	String str;

	@ViewById
	MyTitle mt_title;
	@ViewById
	TextView tv_msg;
	@ViewById
	EditText et_msg;

	@AfterViews
	public void init() {
		et_msg.setText(str);
		// Places the cursor after the pre-filled text, which requires the str extra to be present.
		et_msg.setSelection(str.length());
	}

	@Click(R.id.tv_bt2)
	public void click(View v) {
		// Only the trimmed input is validated and sent.
		String idCard = et_msg.getText().toString().trim();
		// The empty check runs before the format check so that blank input gets its own message.
		if (TextUtils.isEmpty(idCard)) {
			Prompt.showToast(this, "请输入内容");
		} else if (!MyUtils.getInstance().matchIdCard(idCard)) {
			Prompt.showToast(this, "请输入正确的身份证号码");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("idCard", idCard);
			Prompt.showLoading(this);
			HttpUtils.post(this, UrlUtils.getInstance().URL_UPDATECUSTOMER(),
					map, new UpdateResponse(this, idCard));
		}
	}

	/**
	 * Keeps the number that was actually sent, so the caller receives that value and not whatever
	 * the field holds when the reply arrives.
	 */
	private class UpdateResponse extends MyResponseHandler {
		private String idCard;

		public UpdateResponse(Context context, String idCard) {
			super(context);
			this.idCard = idCard;
		}

		@Override
		public void successMethod(JSONObject obj) {
			Prompt.showToast(UpdateIdCardActivity.this, "修改成功");
			// The caller tells this result apart by code 2 and reads the new number from "res".
			setResult(2, new Intent().putExtra("res", idCard));
			MyUtils.getInstance().finish(UpdateIdCardActivity.this);
		}
	}
}
