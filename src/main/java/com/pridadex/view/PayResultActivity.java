/*
 * Shows the paid amount and routes the user onward according to where the payment started.
 * PayActivity opens it after a successful non-H5 Alipay payment, passing price, orderId and
 * fromType. The order button works by fromType: 1 opens the order detail for orderId and finishes,
 * 2 finishes through MyUtils, 3 finishes and switches MyOrderActivity to its full list. Any other
 * value does nothing.
 */
package com.pridadex.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_result)
public class PayResultActivity extends BaseActivity {

	@ViewById
	MyTitle mt_title;

	@ViewById
	TextView tv_money, tv_status, tv_orderInfo, tv_payMoneyTxt;
	@ViewById
	ImageView iv_payStatus;
	@ViewById
	LinearLayout ll_payStatus, ll_button;

	@Extra
	String orderId;
	@Extra
	String price;
	@Extra
	int fromType;

	private MyUtils myUtils;

	@AfterViews
	public void init() {
		myUtils = MyUtils.getInstance();
		// price is the string passed in by PayActivity and is shown after a yuan sign.
		tv_money.setText("￥" + price);
	}

	@Click({ R.id.tv_orderInfo, R.id.tv_index })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_orderInfo:
			if (fromType == 1) {
				// fromType 1 replaces this screen with the detail of the same orderId.
				Intent intent = new Intent(mActivity, MyOrderDetailsActivity_.class);
				intent.putExtra("orderId", orderId);
				MyUtils.getInstance().startActivity(mActivity, intent);
				finish();
			} else if (fromType == 2) {
				myUtils.finish(mActivity);
			} else if (fromType == 3) {
				myUtils.finish(mActivity);
				MyOrderActivity.toAll();
			}

			break;

		case R.id.tv_index:
			// Opens the main screen without finishing this one.
			myUtils.startActivity(mActivity, MainActivity_.class);
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayResultActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayResultActivity");
		MobclickAgent.onPause(this);
	}
}
