/*
 * Withdrawal form where the user enters an amount, capped by the optional money extra, to be paid
 * to the shop's default bank card. init shows the limit as a hint and fills in the default card.
 * Tapping the card opens BindBankActivity, and a result of 1 re-reads the card. bt_next validates
 * the amount and posts fund and bankId. WithDrawResponse then opens the result screen with the
 * status, message and balance, and closes this form. beforeUpdate and updateMoney together roll
 * back edits that break the money format.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.BankInfo;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.BeforeTextChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_revenue_withdraws)
public class RevenueWithdrawsActivity extends BaseActivity implements
		View.OnClickListener {

	@App
	MyApplication app;
	
	@ViewById
	TextView tv_bank, tv_text;
	@ViewById
	EditText et_money;
	@Extra
	BigDecimal money;

	/**
	 * Set only by setBankInfo from a default card; it stays null when there is no shop info or no
	 * default card, and is then posted as null.
	 */
	private String bankId;
	/**
	 * Text as it was before the current edit, so updateMoney can restore it.
	 */
	private String beforeText;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RevenueWithdrawsActivity");
		// 使用友盟数据分析，手动跟踪页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RevenueWithdrawsActivity");
		// 使用友盟数据分析，手动跟踪页面
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		// money is optional. Without it there is no limit hint, and next skips the upper-limit
		// check.
		if(money != null)
			et_money.setHint("本次最多提现" + MyUtils.getInstance().secondDecimal(money.toString()) + "元");
		
		setBankInfo();
	}

	private void setBankInfo() {
		if(app.getShopInfo() != null){
			// bankList is parsed from the shop info JSON, and the first card marked default wins;
			// the loop returns as soon as it finds one.
			List<BankInfo> list = JSONObject.parseArray(app.getShopInfo().getString("bankList"), BankInfo.class);
			for (BankInfo bank : list) {
				// 获取银行id和银行卡号
				if (bank.isDefault()) {
					bankId = bank.getId();
					tv_bank.setText(formatAccount(bank.getAccountNum()));
					return;
				}
			}
		}
	}

	/**
	 * Only result code 1 re-reads the card; any other result keeps the card already shown.
	 */
	@OnActivityResult(1)
	void onResult(int result) {
		switch (result) {
		case 1:
			setBankInfo();
			break;
		}
	}

	@BeforeTextChange(R.id.et_money)
	public void beforeUpdate(TextView tv, CharSequence text) {
		beforeText = text.toString();
	}

	@AfterTextChange(R.id.et_money)
	public void updateMoney(TextView tv, Editable str) {
		// Non-empty text that fails matchMoney is reverted, with the cursor at the end. Empty
		// text is allowed so the field can be cleared.
		if (!MyUtils.getInstance().matchMoney(str.toString())
				&& !TextUtils.isEmpty(str)) {
			et_money.setText(beforeText);
			et_money.setSelection(et_money.length());
		}
	}

	@Click({ R.id.tv_bank, R.id.bt_next })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_bank:
			// Opens the card binding screen; its result returns through onResult.
			MyUtils.getInstance().startActivityForResult(this, new Intent(this, BindBankActivity_.class));
			break;
		case R.id.bt_next:
			next((Button) v);
			break;
		}
	}

	private void next(final Button btn) {
		// Checks run in order: empty, not above 0, format, below 1, above money. For example,
		// "0.5" passes the first three and fails the 1-yuan minimum.
		String amountText = et_money.getText().toString();
		if (TextUtils.isEmpty(amountText)) {
			Prompt.showToast(this, "请输入金额");
			return;
		}
		BigDecimal amount = new BigDecimal(amountText);
		if (amount.compareTo(BigDecimal.ZERO) <= 0) {
			Prompt.showToast(this, "请输入大于0的金额");
			return;
		}
		if (!MyUtils.getInstance().matchMoney(amountText)) {
			Prompt.showToast(this, "请输入正确的金额");
			return;
		}
		if (amount.compareTo(BigDecimal.ONE) < 0) {
			Prompt.showToast(this, "提现金额必须大于1元");
			return;
		}
		// compareTo returning -1 means the amount exceeds money. With money 50 and input 60, a
		// confirm dialog shows ￥50.00, and this activity's onClick receives the dialog's buttons.
		if (money != null && money.compareTo(amount) == -1) {
			Prompt.confirm(this, "输入金额超出\n您的可提现金额为:￥"
					+money.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), "重新输入", "取消",
					this);
			return;
		}
		// The button is disabled before the request and handed to the response handler through
		// MyResponseHandler's constructor.
		btn.setClickable(false);
		Prompt.showLoading(this);
		Map<String, String> params = new HashMap<String, String>();
		// The typed text is sent as written, so "30.0" goes out as "30.0", not as a normalised
		// number.
		params.put("fund", amountText);
		params.put("bankId", bankId);
		HttpUtils.post(this, UrlUtils.getInstance().URL_WITHDRAWCASH(), params,
				new WithDrawResponse(this, new BigDecimal(amountText), btn));
	}

	@Override
	public void onClick(View v) {
		// Either dialog button closes the dialog; only tv_bt1 also clears the field and refocuses
		// it for new input.
		Prompt.hideView();
		if (v.getId() == R.id.tv_bt1) {
			et_money.setText("");
			et_money.requestFocus();
		}
	}

	private class WithDrawResponse extends MyResponseHandler {

		/**
		 * Requested amount, used to compute the remaining balance.
		 */
		private BigDecimal amount;

		public WithDrawResponse(Context context, BigDecimal amount, TextView btn) {
			super(context,btn);
			this.amount = amount;
		}

		@Override
		public void successMethod(org.json.JSONObject response) {
			Intent intent = new Intent(RevenueWithdrawsActivity.this,
					RevenueWithdrawsSuccessActivity_.class);
			// Status 1 also sets RevenueActivity.resetData, and the result screen treats only 1 as
			// success.
			int status = response.optInt("status");
			intent.putExtra("success", status);
			intent.putExtra("msg", response.optString("msg", ""));
			// On success the remaining balance is passed on, e.g. 100.00 - 30 = 70.00 (none when no
			// maximum was given). Any other status passes the original amount.
			if (status == 1) {
				RevenueActivity.resetData = true;
				intent.putExtra("money", money == null ? null : money.subtract(amount));
			}else{
				intent.putExtra("money", money);
			}
			MyUtils.getInstance().startActivity(RevenueWithdrawsActivity.this,intent);
			// Closes the form so going back does not return to it.
			RevenueWithdrawsActivity.this.finish();
		}
	}

	/**
	 * 将银行卡号除后四位外显示为*号
	 */
	private String formatAccount(String accountNum) {
		// Masks every character except the last four, e.g. "1234567890" becomes "******7890".
		// Numbers of four characters or fewer are returned unchanged.
		String substring = "";
		int length = accountNum.length();
		if (length > 4) {
			for (int i = 0; i < length - 4; i++) {
				substring += "*";
			}
			substring += accountNum.substring(length - 4);
			accountNum = substring;
		}
		return accountNum;
	}
}
