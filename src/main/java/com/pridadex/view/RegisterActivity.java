/*
 * Handles a phone, verification code and password form whose wording and fields depend on the type
 * extra. RegisterService.init picks the title, hints and optional referee field through the
 * IRegister callbacks. The activity only reads the input, forwards it to the service and applies
 * what the service sends back, such as the code button's text and clickability. When the service
 * calls openDialog, a confirm prompt lets the user enter the data again or go straight to
 * registering or logging in with that phone number.
 */
package com.pridadex.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IRegister;
import com.pridadex.service.RegisterService;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements IRegister {
	@ViewById
	MyTitle mt_title;
	@ViewById
	EditText et_phone,et_code,et_password,et_referee;
	@ViewById
	Button bt_submit;
	@ViewById
	TextView tv_code,tv_recommend;
	
	@Bean
	RegisterService service;
	
	@Extra
	int type;
	//预填的手机号码
	@Extra
	String phone;
	@Extra
	HashMap<String,String> map;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@AfterViews
	public void init(){
		// The service decides from type which title, hints and fields this screen shows, calling
		// back setData and showReferee.
		service.init(this,type);
		
		// A prefilled 11-digit number puts the cursor at position 11, after the last digit.
		if(!TextUtils.isEmpty(phone)){
			et_phone.setText(phone);
			et_phone.setSelection(phone.length());
		}
	}
	
	@Click({R.id.bt_submit,R.id.tv_code,R.id.tv_recommend})
	public void click(View view){
		// The trimmed phone is read again on every click; this local variable shadows the phone
		// extra.
		String phone=et_phone.getText().toString().trim();
		
		switch (view.getId()) {
		case R.id.bt_submit://提交
			service.submit(phone,et_code.getText().toString().trim(),et_password.getText().toString().trim()
					,et_referee.getText().toString().trim(),map,(Button) view);
			break;
		case R.id.tv_code://获取验证码
			service.getCode(phone,(TextView) view);
			break;
		case R.id.tv_recommend://获取推荐人
			MyUtils.getInstance().startActivity(this,GetRecommendActivity_.class);
			break;
		}
	}
	
	@Override
	public void setData(String title, String phoneHint, String passwordHint,
			String buttonText) {
		mt_title.setTitle(title);
		et_phone.setHint(phoneHint);
		et_password.setHint(passwordHint);
		bt_submit.setText(buttonText);
	}

	@Override
	public void showReferee() {
		et_referee.setVisibility(View.VISIBLE);
		tv_recommend.setVisibility(View.VISIBLE);
	}

	@Override
	public void openDialog(String phone, String msg, boolean isRegister) {
		// The second label depends on isRegister, and MyClick keeps the phone number for whichever
		// screen it opens.
		Prompt.confirm(this,msg,"重新输入",isRegister?"直接注册":"直接登录",new MyClick(phone));
	}

	@Override
	public void setReferee(String inviteCode) {
		et_referee.setText(inviteCode);
	}
	
	private class MyClick implements View.OnClickListener{
		/**
		 * Comes from openDialog and not from the field, so later edits to the field don't change
		 * what is passed on.
		 */
		private String phone;
		
		public MyClick(String phone){
			this.phone=phone;
		}
		
		@Override
		public void onClick(View v) {
			Prompt.hideView();
			
			// The action is chosen by the button's visible text, so these cases must match the
			// labels passed to Prompt.confirm in openDialog exactly.
			switch (((TextView) v).getText().toString()) {
			case "重新输入":
				et_phone.setText("");
				et_password.setText("");
				et_phone.requestFocus();
				break;
				
			case "直接注册":
				// Reopens this same screen with type 1 and the phone prefilled. finish then
				// removes the current screen, so Back does not return to it.
				Intent i=new Intent(RegisterActivity.this,RegisterActivity_.class);
				i.putExtra("type",1);
				i.putExtra("phone", phone);
				MyUtils.getInstance().startActivity(RegisterActivity.this,i);
				
				finish();
				break;
				
			case "直接登录":
				// The phone is prefilled on LoginByPhoneActivity_ through the "phone" extra.
				MyUtils.getInstance().startActivity(RegisterActivity.this,new Intent(RegisterActivity.this,LoginByPhoneActivity_.class).putExtra("phone", phone));
				finish();
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	public void setCodeText(String text) {
		// The service calls this and setCodeClickable to change the get-code label and whether it
		// accepts taps.
		tv_code.setText(text);
	}
	
	@Override
	public void setCodeClickable(boolean able) {
		tv_code.setClickable(able);
	}
}
