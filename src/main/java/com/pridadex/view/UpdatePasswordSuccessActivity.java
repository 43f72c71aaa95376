/*
 * Confirms a finished password change by naming the account's phone number, taken from the
 * launching extra. Its button opens phone login with that number pre-filled and finishes this
 * screen, so going back does not return here. Umeng page tracking starts in onResume and ends in
 * onPause.
 */
package com.pridadex.view;

import android.content.Intent;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_updatepasswordsuccess)
public class UpdatePasswordSuccessActivity extends BaseActivity {

	@Extra
	String phone;

	@ViewById
	TextView tv_msg;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpdatePasswordSuccessActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdatePasswordSuccessActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		tv_msg.setText("您的账号" + phone + "，密码已修改成功！");
	}

	@Click(R.id.tv_bt2)
	public void click() {
		MyUtils.getInstance().startActivity(
				this,
				new Intent(this, LoginByPhoneActivity_.class).putExtra("phone",
						phone));
		// Closes the confirmation so it is left out of the back stack.
		finish();
	}
}
