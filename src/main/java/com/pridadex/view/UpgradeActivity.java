/*
 * Upgrades the account to a seller in two network steps that share one response class. The invite
 * code is posted to the parent-shop lookup, and that reply (type 1) opens a confirm dialog that
 * names the parent shop. Confirming posts the phone and password extras with the parent shop id to
 * the upgrade endpoint. That reply (type 2) shows a toast and saves the returned token through the
 * preferences. A separate link opens the screen for obtaining an invite code.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_upgrade)
public class UpgradeActivity extends BaseActivity {

	@Extra
	String phoneNum;
	@Extra
	String passWord;

	@ViewById
	EditText et_recommend;

	@Pref
	MyPref_ pref;

	/**
	 * Set in init so that the inner dialog and response classes have the activity to pass to
	 * Prompt, HttpUtils and MyUtils.
	 */
	private Activity mActivity;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpgradeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpgradeActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		mActivity = this;
	}

	@Click({ R.id.tv_recommend, R.id.bt_config })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_recommend:
			MyUtils.getInstance()
					.startActivity(this, GetRecommendActivity_.class);
			break;
		case R.id.bt_config:
			config(v);
			break;
		default:
			break;
		}
	}

	private void config(View v) {
		String str = et_recommend.getText().toString().trim();
		// An empty trimmed code stops here and sends nothing.
		if (TextUtils.isEmpty(str)) {
			Prompt.showToast(this, "邀请码不能为空");
		} else {
			JSONObject obj = new JSONObject();
			obj.put("inviteCode", str);
			// Type 1 sends this reply to the confirm-dialog branch of MyResponse.
			HttpUtils.post(this, UrlUtils.getInstance().URL_GETPARENTSHOP(),
					obj, new MyResponse(1, this, v, true));
		}
	}

	/**
	 * Carries the parent shop id from the lookup reply into the upgrade request.
	 */
	private class DialogClick implements View.OnClickListener {
		private String parentShopId;

		public DialogClick(String parentShopId) {
			this.parentShopId = parentShopId;
		}

		@Override
		public void onClick(View v) {
			// Either button closes the dialog. Only tv_bt2 continues the upgrade, and the other
			// button leaves the user on the form to enter a new code.
			Prompt.hideView();
			if (v.getId() == R.id.tv_bt2) {
				JSONObject obj = new JSONObject();
				obj.put("phoneNum", phoneNum);
				obj.put("passWord", passWord);
				obj.put("parentShopId", parentShopId);
				HttpUtils.post(mActivity, UrlUtils.getInstance()
						.URL_UPDATEGRADETOSELLER(), obj, new MyResponse(2,
						mActivity, null, true));
			}
		}
	}

	/**
	 * The type field picks the success branch: 1 for the invite-code lookup, 2 for the upgrade
	 * itself, and any other value does nothing.
	 */
	private class MyResponse extends MyResponseHandler2 {
		private int type;

		public MyResponse(int type, Context context, View v, boolean showDialog) {
			super(context, v, showDialog);
			this.type = type;
		}

		@Override
		public void successMethod(JSONObject obj) {
			if (type == 1) {
				Prompt.confirm(mActivity,
						"您的邀请码来自："
								+ obj.getString("parentShopName") + "的小店",
						"重新填写", "继续升级", new DialogClick(obj
								.getString("parentShopId")));
			} else if (type == 2) {
				Prompt.showToast(mActivity, "你的店铺已成功升级");
				MyUtils.getInstance().saveToken(mActivity, obj, pref, true);
			}
		}
	}
}
