/*
 * Lets the user submit a refund application for an order item. The application either edits an
 * existing refund passed in as the refund extra or starts a new one whose details are fetched from
 * the server first. init either posts a check request, whose type 2 response fills applyRefund and
 * the order fields, or fills those fields straight from refund. The reason is picked in a dialog
 * built on each tap of tv_reason. Submit validates the amount, the reason, the goods status and
 * that refund data is present before posting. The type 1 response then either notifies other
 * screens and opens the refund info screen (new application) or returns RESULT_OK (edit).
 */
package com.pridadex.view;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.Refund;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 申请退款
 */
@EActivity(R.layout.activity_apply_refund)
public class ApplyRefundActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewById
	TextView tv_orderNum;
	@ViewById
	TextView tv_productName;
	@ViewById
	EditText et_money;
	@ViewById
	TextView tv_reason;
	@ViewById
	EditText et_describe;
	@ViewById
	RadioButton rb_1;
	@ViewById
	RadioButton rb_2;
	@ViewById
	RadioGroup rg_status;
	@Extra
	Refund refund;
	private RadioGroup rg_reason;
	private String reason;
	@Extra
	String orderItemId;
	@Extra
	String orderId;
	/**
	 * Full refundable amount, set only by initData; null until the refund details are known, which
	 * is why the rb_1 handler maps null to an empty field.
	 */
	private BigDecimal totalMoney;
	/**
	 * Refund fetched by the type 2 request for a new application; while it is null and refund is
	 * null, submit is refused.
	 */
	private Refund applyRefund;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ApplyRefundActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ApplyRefundActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		// A missing refund extra means a new application, so the details are requested by
		// orderItemId; no focal view is passed for this request.
		if (refund == null) {
			JSONObject params = new JSONObject();
			params.put("orderItemId", orderItemId);
			HttpUtils.post(mActivity, UrlUtils.getInstance().URL_CHECKREFUND(),
					params, new MyResponse(null, 2));
		} else {
			// initData must run before selectType: checking rb_1 fires goodsStatusChanged, which
			// copies totalMoney into the amount field.
			initData(refund.getOrderNum(), refund.getProductName(),
					refund.getAmount());
			selectType(refund.getShippingStatus(), refund.getAmount()
					.toString());
			reason = refund.getReason();
			tv_reason.setText(reason);
		}
	}

	/**
	 * Any shipping status other than 1, 2 or 3 leaves both buttons unchecked, so the user picks
	 * the goods status before submitting.
	 */
	private void selectType(int shippingStatus, String money) {
		if (shippingStatus == 1 || shippingStatus == 3) {
			rb_1.setChecked(true);
		} else if (shippingStatus == 2) {
			rb_2.setChecked(true);
			// Set after setChecked because checking rb_2 fires the handler that clears the field;
			// in the other order the existing amount would be wiped. When the type 2 response
			// passes "", the field stays empty for entry.
			et_money.setText(money);
		}

	}

	private void initData(String orderNum, String productName, BigDecimal money) {
		tv_orderNum.setText(orderNum);
		tv_productName.setText(productName);
		totalMoney = money;

	}

	/**
	 * Choosing rb_1 locks the amount to the full total (empty until the refund details arrive),
	 * while rb_2 clears it for manual entry; unchecking events are ignored so only the newly
	 * chosen button acts.
	 */
	@CheckedChange({ R.id.rb_1, R.id.rb_2 })
	void goodsStatusChanged(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			if (btn.getId() == R.id.rb_1) {
				et_money.setText(totalMoney == null ? "" : totalMoney.toString());
				et_money.setEnabled(false);
			} else {
				et_money.setText("");
				et_money.setEnabled(true);
			}
		}
	}

	@Click({ R.id.bt_submit, R.id.tv_reason })
	public void click(View view) {
		if (view.getId() == R.id.tv_reason) {
			// The dialog is inflated anew on every tap, so rg_reason always points at the latest
			// dialog and checkRb re-selects the reason chosen earlier.
			View refundDialog = LayoutInflater.from(mActivity).inflate(
					R.layout.dialog_refund_reason, null);
			refundDialog.findViewById(R.id.tv_bt1).setOnClickListener(this);
			refundDialog.findViewById(R.id.tv_bt2).setOnClickListener(this);
			rg_reason = (RadioGroup) refundDialog.findViewById(R.id.rg_reason);
			checkRb();
			Prompt.showCircleView(mActivity, refundDialog, true);
		} else {
			String money = et_money.getText().toString();
			if (TextUtils.isEmpty(money)) {
				Prompt.showToast(mActivity, "必须输入金额");
			} else if (!MyUtils.getInstance().matchMoney(money)) {
				Prompt.showToast(mActivity, "请输入正确的金额格式");
			} else if (TextUtils.isEmpty(reason)) {
				Prompt.showToast(mActivity, "必须要输入原因");
			} else if (rg_status.getCheckedRadioButtonId() == View.NO_ID) {
				Prompt.showToast(mActivity, "请选择货物状态");
			} else if (refund == null && applyRefund == null) {
				Prompt.showToast(mActivity, "退款信息还未获取");
			} else {
				JSONObject params = new JSONObject();

				// The receipt type is taken from the tag of the checked status button (one is
				// checked by now), so every button in rg_status needs a tag.
				params.put(
						"receiptType",
						rg_status.findViewById(
								rg_status.getCheckedRadioButtonId()).getTag()
								.toString());
				params.put("reason", reason);
				// The amount is sent as typed; it is not compared with totalMoney here.
				params.put("amount", money);
				params.put("describe", et_describe.getText().toString());

				// For a new application the ids come from the fetched refund, which exists only
				// after the type 2 response (checked above); hasFreightPrice is sent only in this
				// case.
				if (refund == null) {
					params.put("phone", applyRefund.getPhoneNumber());
					params.put("orderItemId", applyRefund.getOrderItemId());
					params.put("refundId", applyRefund.getRefundId());
					params.put("hasFreightPrice",
							applyRefund.getHasFreightPrice());
				} else {
					params.put("phone", refund.getPhoneNumber());
					params.put("orderItemId", refund.getOrderItemId());
					params.put("refundId", refund.getRefundId());
				}

				// Type 1 selects the confirmation branch of MyResponse, with the submit button as
				// the focal view.
				HttpUtils.post(mActivity, UrlUtils.getInstance()
						.URL_SELLERREFUND(), params, new MyResponse(view, 1));
			}
		}
	}

	/**
	 * Checks the reason button whose text equals the saved reason, stopping at the first match.
	 * Every touchable view in rg_reason is cast to RadioButton, so the group may hold no other
	 * touchable view. If there is no match or no saved reason, nothing is checked.
	 */
	private void checkRb() {
		if (!TextUtils.isEmpty(reason)) {
			for (View view : rg_reason.getTouchables()) {
				RadioButton rb = (RadioButton) view;
				if (reason.equals(rb.getText().toString())) {
					rb.setChecked(true);
					break;
				}
			}
		}
	}

	/**
	 * Handles the reason dialog's buttons: tv_bt2 confirms the checked reason into reason and
	 * tv_reason, and closes the dialog only if one is checked; any other click just closes it.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_bt2) {
			if (rg_reason.getCheckedRadioButtonId() == View.NO_ID) {
				Prompt.showToast(this, "还没有选择原因");
			} else {
				RadioButton rb = (RadioButton) rg_reason.findViewById(rg_reason
						.getCheckedRadioButtonId());
				reason = rb.getText().toString();
				tv_reason.setText(reason);
				Prompt.hideView();
			}
		} else {
			Prompt.hideView();
		}
	}

	/**
	 * Any type other than 1 is handled as the refund-details fetch.
	 */
	private class MyResponse extends MyResponseHandler2 {
		// type 1 确认申请 type 2 获取退款信息
		private int type;

		public MyResponse(View focalView, int type) {
			super(ApplyRefundActivity.this.mActivity, focalView, true);
			this.type = type;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			if (type == 1) {
				Prompt.showToast(mActivity, "申请成功");

				if (refund == null) {
					// 通知其他界面更新支付状态
					Intent intent = new Intent();
					// The same intent, carrying orderId and type 7, is broadcast twice, once under
					// each of the two action strings, so both listening screens get it.
					intent.putExtra("orderId", orderId);
					intent.putExtra("type", 7);
					intent.setAction(mActivity
							.getString(R.string.intent_list_pay));
					LocalBroadcastManager.getInstance(mActivity)
							.sendBroadcast(intent);
					intent.setAction(mActivity
							.getString(R.string.intent_detail_pay));
					LocalBroadcastManager.getInstance(mActivity)
							.sendBroadcast(intent);
					// The refund info screen is opened with the fetched refund's orderItemId.
					MyUtils.getInstance().startActivity(
							mActivity,
							new Intent(mActivity, RefundInfoActivity_.class)
									.putExtra("orderItemId",
											applyRefund.getOrderItemId()));
					finish();
				} else {
					// Edit path: the caller learns of success through RESULT_OK instead of a
					// broadcast.
					setResult(RESULT_OK);
					MyUtils.getInstance().finish(mActivity);
				}

			} else {
				MyUtils.getInstance().log(jsonObject.toString());
				// The response's "refund" object is mapped onto Refund and kept for the later
				// submit.
				applyRefund = JSONObject.toJavaObject(
						jsonObject.getJSONObject("refund"), Refund.class);
				initData(applyRefund.getOrderNum(),
						applyRefund.getProductName(), applyRefund.getAmount());
				// Passing "" leaves the amount empty for shipping status 2, while status 1 or 3
				// gets the full total through the rb_1 handler.
				selectType(applyRefund.getShippingStatus(), "");

			}

		}

	}

}
