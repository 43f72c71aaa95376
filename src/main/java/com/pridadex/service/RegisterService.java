/*
 * Drives the phone-number screens for registering, recovering a password and binding a phone; the
 * type (1, 2 or 3) set in init picks the labels and the server calls that submit makes. getCode
 * asks for an SMS code and, on success, starts countdown, which calls updateTime once a second to
 * lock and relabel the code button. submit checks the input; type 2 then resets the password
 * directly, while types 1 and 3 first look up the shop behind the invite code and register or bind
 * only after the user confirms in a dialog.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.interfaces.IRegister;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.UpdatePasswordSuccessActivity_;

import java.util.HashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 注册页面控制器
 * 
 */
@EBean
public class RegisterService {

	@RootContext
	Activity activity;
	@Pref
	MyPref_ pref;

	private IRegister ife;
	private int type;

	public void init(IRegister ife, int type) {
		this.ife = ife;
		this.type = type;
		// Only types 1 and 3 show the referee field; any other value leaves the screen labels
		// unset.
		switch (type) {
		case 1: // 注册第一步
			ife.setData("注 册", "请输入手机号码", "请输入密码（6-16位密码）", "注 册");
			ife.showReferee();
			break;
		case 2: // 找回密码
			ife.setData("找回密码", "请输入注册的手机号码", "请输入新密码", "提 交");
			break;
		case 3:// 绑定手机
			ife.setData("绑定手机", "请输入需要绑定的手机号码", "请输入密码（6—16位密码）",
					"绑 定");
			ife.showReferee();
		}
	}

	/**
	 * 获取验证码
	 */
	public void getCode(String phone, TextView codeTV) {
		// matchPhone returns an error message for a bad number and null for a valid one; submit
		// uses it the same way.
		String result = MyUtils.getInstance().matchPhone(phone);
		if (result != null) {
			Prompt.showToast(activity, result);
		} else {
			// isRegistered is true only in password recovery, where the number must already belong
			// to an account.
			boolean isRegistered = type == 2;
			// The button stays unclickable until CodeResponse unlocks it for status 2001 or 2002,
			// or until the countdown reaches zero.
			codeTV.setClickable(false);

			Prompt.showLoading(activity);
			RequestParams params = new RequestParams();
			params.put("phoneNum", phone);
			params.put("isRegistered", isRegistered);
			HttpUtils.get(activity, UrlUtils.getInstance().URL_GETCODE(),
					params, new CodeResponse(activity, phone, codeTV));
		}
	}

	/**
	 * 提交用户信息
	 * 
	 * @param phone
	 *            电话号码
	 * @param code
	 *            验证码
	 * @param password
	 *            密码
	 * @param referee
	 *            推荐码
	 * @param view
	 *            确定按钮
	 */
	public void submit(String phone, String code, String password,
			String referee, HashMap<String, String> map,  Button view) {
		String result = MyUtils.getInstance().matchPhone(phone);
		if (result != null) { // 提示手机号码不正确
			Prompt.showToast(activity, result);
		} else if (TextUtils.isEmpty(code)) {
			Prompt.showToast(activity, "请输入验证码");
		} else {
			// The checks run in order: phone, code, password, then invite code. Only the first
			// failure is shown.
			result = MyUtils.getInstance().matchPassword(password);
			if (result != null) // 密码不符合要求
				Prompt.showToast(activity, result);
			 else if (TextUtils.isEmpty(referee)&&type!=2) { // 找回密码以外必须填写邀请码
				Prompt.showToast(activity, "邀请码不能为空");
			} else {
				// The button is locked and the loading prompt shown before any request; each
				// handler receives the button as its focal view.
				view.setClickable(false);
				Prompt.showLoading(activity);
				HashMap<String, String> params = new HashMap<String, String>();
				// Caller-supplied entries go in first, so the phone, hashed password and code put
				// below replace any entries with the same keys.
				if (map != null) {
					params.putAll(map);
				}
				params.put("phoneNum", phone);
				// Only the MD5 hash of the password is sent.
				params.put("passWord", MyUtils.getInstance().md5(password));
				params.put("identifyCode", code);
				switch (type) {
				case 1:
					register(params, referee, false, view);
					break;
				case 2:
					HttpUtils.post(activity, UrlUtils.getInstance()
							.URL_RESETPASSWORD(), params,
							new ResetPasswordResponse(activity, phone, view));
					break;
				case 3:// 绑定
					register(params, referee, true, view);
					break;
				}
				
			}
		}
	}
	
	
	private class CodeResponse extends MyResponseHandler2 {
		private String phone;

		public CodeResponse(Context context, String phone,
				TextView codeTV) {
			super(context, codeTV);
			this.phone = phone;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			// Statuses 2001 and 2002 mean no code was sent, so the button is unlocked and a dialog
			// opens; any other status counts as sent.
			switch (jsonObject.getIntValue("status")) {
			case 2001:// 该手机未注册
				focalView.setClickable(true);
				ife.openDialog(phone, "该手机还未注册",true);
				break;
			case 2002:// 该手机号已注册
				focalView.setClickable(true);
				ife.openDialog(phone, "该手机号已注册",false);
				break;
			default:
				Prompt.showToast(context, "验证码已发送，请注意查收");
				countdown(); // 改变获取短信按钮状态
				// A non-empty inviteCode from the server fills the referee field.
				String referee = jsonObject.getString("inviteCode");
				if(!TextUtils.isEmpty(referee))
					ife.setReferee(referee);
				break;
			}
		}
	}

	/**
	 * 根据邀请码查询上级小店，确认后再注册或绑定
	 */
	private void register(HashMap<String, String> params, String referee,
			boolean isBind, Button view) {
		// This lookup sends only the invite code; params, isBind and the button ride along in
		// GetParentShopResponse until the user confirms.
		JSONObject json = new JSONObject();
		json.put("inviteCode", referee);
		HttpUtils.post(activity, UrlUtils.getInstance().URL_GETPARENTSHOP(),
				json, new GetParentShopResponse(activity, params, isBind, view));
	}

	
	private class RegisterResponse extends MyResponseHandler2 {

		public RegisterResponse(Context context, TextView textView) {
			super(context, textView);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			MyUtils.getInstance().saveToken(activity, jsonObject, pref, true);
			 Prompt.showToast(context, "注册成功");
		}
	}

	private class GetParentShopResponse extends MyResponseHandler2 {

		private HashMap<String, String> params;
		private boolean isBind;

		public GetParentShopResponse(Context context,
				HashMap<String, String> params, boolean isBind, Button view) {
			super(context, view);
			this.params = params;
			this.isBind = isBind;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			// The continue label depends on whether type is 3, and the parentShopId from this
			// reply is handed to DialogClick.
			Prompt.confirm(activity,
					"您的邀请码来自：" + jsonObject.getString("parentShopName") + "的小店",
					"重新填写", type == 3 ? "继续绑定" : "继续注册", new DialogClick(params,
							jsonObject.getString("parentShopId"), isBind));
		}
	}

	private class DialogClick implements View.OnClickListener {
		private HashMap<String, String> params;
		private boolean isBind;
		private String parentShopId;

		public DialogClick(HashMap<String, String> params, String parentShopId,
				boolean isBind) {
			this.params = params;
			this.parentShopId = parentShopId;
			this.isBind = isBind;
		}

		@Override
		public void onClick(View v) {
			Prompt.hideView();
			// Only tv_bt2 goes on with the request; any other click just hides the dialog, so the
			// user can change the invite code.
			switch (v.getId()) {
			case R.id.tv_bt2:// 继续

				Prompt.showLoading(activity);
				// parentShopId is added to the same map built in submit, so the final request
				// carries the phone, hashed password, code and shop id.
				params.put("parentShopId", parentShopId);
				if (isBind)
					HttpUtils.post(activity, UrlUtils.getInstance()
							.URL_BINDPHONENUM(), params,
							new BindPhoneResponse(activity, (TextView) v));
				else
					HttpUtils.post(activity, UrlUtils.getInstance()
							.URL_REGISTER(), params,
							new RegisterResponse(activity, (TextView) v));
				break;
			}
		}
	}

	/**
	 * 绑定手机
	 * 
	 * 
	 */
	private class BindPhoneResponse extends MyResponseHandler2 {

		public BindPhoneResponse(Context context, TextView textView) {
			super(context, textView);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			Prompt.showToast(activity, "绑定成功");
			MyUtils.getInstance().saveToken(activity, jsonObject, pref, true);
		}
	}

	/**
	 * 重置密码
	 * 
	 * 
	 */
	private class ResetPasswordResponse extends MyResponseHandler2 {

		private String phone;

		public ResetPasswordResponse(Context context, String phone,
				Button view) {
			super(context, view);
			this.phone = phone;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {

			// After a reset, the success screen receives the phone number and this activity
			// finishes.
			MyUtils.getInstance().startActivity(
					activity,
					new Intent(context, UpdatePasswordSuccessActivity_.class)
							.putExtra("phone", phone));
			activity.finish();
		}

	}

	// 下面是验证码的发送间隔时间管理
	@Background
	public void countdown() {
		ife.setCodeClickable(false);
		// Counts from 60 down to 0, which gives 61 updates and about 61 seconds, since it also
		// sleeps after the final zero.
		for (int i = 60; i >= 0; i--) {

			updateTime(i);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@UiThread
	public void updateTime(int time) {
		// Zero restores the original prompt and unlocks the button; every other value shows the
		// remaining seconds in parentheses.
		if (time == 0) {
			ife.setCodeText("获取短信验证码");
			ife.setCodeClickable(true);
		} else {
			ife.setCodeText("(" + time + "s)");
		}
	}

}
