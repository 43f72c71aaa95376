/*
 * Phone-and-password login: both fields are checked, then the number and an MD5 hash of the
 * password are posted, and the server status decides the next screen. Unregistered or invited
 * numbers get a dialog whose buttons either clear the form or open registration prefilled with the
 * number. Status 2020 opens the upgrade screen carrying the typed credentials. Every other status
 * saves the token through MyUtils. A phone extra, from launch or onNewIntent, fills the phone
 * field on resume.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_login_phone)
public class LoginByPhoneActivity extends BaseActivity {

	@Pref MyPref_ pref;
	@ViewById EditText 	et_phone;
	@ViewById EditText 	et_password;
	@Extra String phone;
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginByPhoneActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent's value replaces phone, or "" when absent, so the next onResume fills the
		// field only if a number was passed.
		phone = intent.getExtras().getString("phone", "");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginByPhoneActivity");
		MobclickAgent.onResume(this);
		
		
		// This runs on every resume, so coming back to the screen puts the passed number back into
		// the field.
		if (!TextUtils.isEmpty(phone)) {
			et_phone.setText(phone);
			et_password.requestFocus();
		}
	}
	

	@Click({R.id.bt_login, R.id.tv_forgetPassword})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login((Button)v);
			break;

		case R.id.tv_forgetPassword:
			// The registration screen opens with type 2, while the register paths use 1, and this
			// screen closes.
			MyUtils.getInstance().startActivity(this,
					new Intent(this, RegisterActivity_.class).putExtra("type", 2));
			finish();
			break;
		}

	}


	private void login(Button v) {

		String phoneNum = et_phone.getText().toString().trim();
		// matchPhone and matchPassword return null when the input passes; otherwise their message
		// is shown and login stops at the first failure.
		String message = MyUtils.getInstance().matchPhone(phoneNum);
		if (message != null) {
			Prompt.showToast(this, message);
			return;
		}
		
		String password =et_password.getText().toString().trim();
		message = MyUtils.getInstance().matchPassword(password);
		if (message != null) {
			Prompt.showToast(this, message);
			return;
		}

		// The button is made unclickable to block repeat submissions and is handed to the response
		// handler with the context.
		v.setClickable(false);
		Prompt.showLoading(this);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phoneNum);
		// Only the hash is sent, but the plain password is kept in LoginResponse for the upgrade
		// path.
		params.put("passWord", MyUtils.getInstance().md5(password));
		HttpUtils.post(this, UrlUtils.getInstance().URL_LOGIN(), params, new LoginResponse(this, phoneNum, password, v));

	}

	

	private class LoginResponse extends MyResponseHandler2 {

		private String phoneNum = "";
		private String passWord = "";

		public LoginResponse(Context context,
				String phoneNum, String passWord, Button bt) {
			super(context, bt);
			this.phoneNum = phoneNum;
			this.passWord = passWord;
		}

		@Override
		public void successMethod(JSONObject jo) {

			int status = jo.getIntValue("status");
			// Status 2001 and 2010 share one dialog and differ only in its message.
			if (status == 2001 || status == 2010) {
				Prompt.confirm(LoginByPhoneActivity.this, status == 2001 ? "此手机还未注册" : "此手机号已被邀请，快去注册吧！", 
						"重新输入", "直接注册", new MyClick(phoneNum));
				
			} else if (status == 2020) {
				// 老版本升级
				Prompt.showToast(context, jo.getString("msg"));
				Intent intent = new Intent(LoginByPhoneActivity.this, UpgradeActivity_.class);
				intent.putExtra("phoneNum", phoneNum);
				intent.putExtra("passWord", passWord);
				MyUtils.getInstance().startActivity(LoginByPhoneActivity.this, intent);
				finish();
				
			} else {
				// Any status other than 2001, 2010 or 2020 is taken as a successful login.
				MyUtils.getInstance().saveToken(LoginByPhoneActivity.this, jo, pref, true);
			}

		}
	}
	
	
	private class MyClick implements View.OnClickListener {

		private String phone;
		
		public MyClick(String phone) {
			this.phone = phone;
		}


		@Override
		public void onClick(View v) {
			// The dialog is dismissed before either button's action runs.
			Prompt.hideView();
			switch (v.getId()) {
			// The tv_bt1 button clears both fields and returns focus to the phone field for a new
			// attempt.
			case R.id.tv_bt1:
				et_phone.setText("");
				et_password.setText("");
				et_phone.requestFocus();
				break;

			case R.id.tv_bt2:
				Intent intent = new Intent(LoginByPhoneActivity.this, RegisterActivity_.class);
				intent.putExtra("type", 1);
				intent.putExtra("phone", phone);
				MyUtils.getInstance().startActivity(LoginByPhoneActivity.this, intent);
				finish();
				break;
			}
		}

	}

}
