/*
 * Result screen after a withdrawal request. A success extra of 1 shows the success texts and
 * image; any other value shows the failure image with the msg extra. Both buttons close the
 * screen. bt_continue first reopens the withdrawal form with the money extra, so the new form's
 * limit is whichever balance was passed here.
 */
package com.pridadex.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyUtils;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_revenue_withdraws_success)
public class RevenueWithdrawsSuccessActivity extends BaseActivity {

	@ViewById
	TextView tv_msg, tv_msg2,bt_continue;
	@ViewById
	ImageView iv_image;
	@Extra
	int success;
	@Extra
	BigDecimal money;
	@Extra
	String msg;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RevenueWithdrawsSuccessActivity");
		// 使用友盟数据分析，手动跟踪页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RevenueWithdrawsSuccessActivity");
		// 使用友盟数据分析，手动跟踪页面
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		// Any value other than 1 counts as failure, including 0 when the extra is missing.
		if(success == 1){
			tv_msg2.setText("我们会在2个工作日内为您打款");
			tv_msg.setText("提现申请成功");
			bt_continue.setText("继续提现");
			iv_image.setImageResource(R.drawable.revenue_withdraws_success);
		}else{
			tv_msg.setText("提现申请失败");
			tv_msg2.setText(msg);
			bt_continue.setText("重新申请");
			iv_image.setImageResource(R.drawable.revenue_withdraws_failure);
		}
	}

	@Click({ R.id.iv_cancel, R.id.bt_continue })
	public void click(View v) {
		if(v.getId() == R.id.bt_continue){
			// The money extra goes back to the form as its new limit.
			MyUtils.getInstance().startActivity(this,new Intent(this,RevenueWithdrawsActivity_.class).putExtra("money", money));
		}
		// Runs for both buttons, after the new form has been started.
		MyUtils.getInstance().finish(this);
	}
}
