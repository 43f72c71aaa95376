/*
 * Is the revenue summary tab: it GETs the user's fund summary and shows the totals. It also
 * publishes the fund JSON and the VIP flag into RevenueActivity's static fields, which the other
 * revenue tabs read. Non-VIP users also see a progress bar toward the upgrade sales threshold. The
 * data loads once after the views exist and again on resume whenever RevenueActivity.resetData is
 * set. Buttons open bill lists, the upgrade web page, or the withdrawal screen with the available
 * amount.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.RevenueActivity;
import com.pridadex.view.RevenueBillsActivity_;
import com.pridadex.view.RevenueWithdrawsActivity_;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_revenue_sum)
public class RevenueSumFragment extends Fragment {

	@ViewById
	TextView tv_month_sale, tv_total_sale, tv_month_income, tv_total_income,
			tv_crash_available, tv_cashed, tv_cashing;

	/**
	 * Saved and restored with the fragment's state by AndroidAnnotations. setData keeps it as the
	 * JSON text of the last fund object.
	 */
	@InstanceState
	String revenueObj;
	@ViewById
	LinearLayout ll_NOT_VIP;
	@ViewById
	TextView tv_zero, tv_now_sale, tv_max_level, tv_update_tip;
	@ViewById
	ProgressBar progress_VIP;

	@App
	MyApplication app;
	@Pref
	MyPref_ pref;

	/**
	 * These hold the last successful response's values and stay false and 0 until one arrives, so
	 * btn_update does nothing before the first load.
	 */
	boolean isVIP;
	int shopType;

	/**
	 * Runs after view injection, so the first load can safely write into the views.
	 */
	@AfterViews
	public void init() {
		loadData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Revenue1");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Revenue1"); //统计页面
		// resetData is a shared static flag. Clearing it after starting the reload means one set
		// causes one reload.
		if (RevenueActivity.resetData) {
			loadData();
			RevenueActivity.resetData = false;
		}

	}

	@Click({ R.id.btn_update, R.id.btn_month_income, R.id.btn_crash,
			R.id.btn_get, R.id.btn_month_right, R.id.btn_crash_right })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btn_update:
			// The upgrade page opens only for a non-VIP shop whose shopType is 2, with the shopId
			// from preferences as a query parameter. In every other case the click does nothing.
			if (!isVIP && this.shopType == 2) {
				MyUtils.getInstance().startWebView(
						getActivity(),
						"我要升级",
						UrlUtils.getInstance().h5Url
								+ "/upgrade.html?shopId="
								+ pref.shopId().get());

			}
			break;
		// The two month buttons fall through to the same bill list (billType 1). The two cash
		// buttons below share billType 2.
		case R.id.btn_month_right:
		case R.id.btn_month_income:
			MyUtils.getInstance().startActivity(
					getActivity(),
					new Intent(getActivity(), RevenueBillsActivity_.class)
							.putExtra("billType", 1));

			break;
		case R.id.btn_crash:
		case R.id.btn_crash_right:
			MyUtils.getInstance().startActivity(
					getActivity(),
					new Intent(getActivity(), RevenueBillsActivity_.class)
							.putExtra("billType", 2));
			break;
		case R.id.btn_get:
			if (RevenueActivity.fundInfo == null) {
				Prompt.showToast(getActivity(), "暂时没有收入信息，请刷新页面");
				return;
			}
			BigDecimal availableFund = new BigDecimal(RevenueActivity.fundInfo.optString("totalAvailableFund"));
			// compareTo ignores scale, so "0.00" compares equal to ZERO. Together with -1 this
			// blocks any amount ≤ 0; for example "-5" and "0.00" both show the toast, while "0.01"
			// passes.
			if (availableFund.compareTo(BigDecimal.ZERO)==0 || availableFund.compareTo(BigDecimal.ZERO)==-1) {
				Prompt.showToast(getActivity(), "您还没有提现金额");
				return;
			}
			Intent intent =new Intent(getActivity(), RevenueWithdrawsActivity_.class);
			// The BigDecimal is passed as a Serializable extra to the withdrawal screen.
			intent.putExtra("money",availableFund);
			MyUtils.getInstance().startActivity(getActivity(),intent);
			break;
		default:
			break;
		}
	}

	private class MyFundResponse extends MyResponseHandler {

		public MyFundResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject responseObj) {
			MyUtils.getInstance().log(responseObj.toString());
			// Copied to the static field so RevenueSaleFragment can read it when its init runs.
			isVIP = responseObj.optBoolean("isVIP");
			RevenueActivity.isVIP=isVIP;
			shopType = responseObj.optInt("shopType", 0);
			if (isVIP) {
				ll_NOT_VIP.setVisibility(View.GONE);

			} else {
				ll_NOT_VIP.setVisibility(View.VISIBLE);
				// Missing values default to 0.
				double nowSale = responseObj.optDouble("nowSales", 0);
				double maxSale = responseObj.optDouble("defaultSalesLimit", 0);
				// intValue truncates toward zero. For example, max 1000.9 and now 250.6 give a bar
				// of 250/1000.
				progress_VIP.setMax(Double.valueOf(maxSale).intValue());
				progress_VIP.setProgress(Double.valueOf(nowSale).intValue());
				tv_now_sale.setText("¥"+MyUtils.getInstance().secondDecimal(new BigDecimal(nowSale)));
				tv_max_level.setText("¥"+MyUtils.getInstance().secondDecimal(new BigDecimal(maxSale)));

				// The gap is maxSale − nowSale, formatted with "¥" and wrapped in a coloured font
				// tag that Html.fromHtml renders. For example, 1000 − 250.5 shows 749.5 in pink.
				tv_update_tip
						.setText((Html
								.fromHtml(String
										.format("亲爱的,你仅差<font color='#DD2872'>%1$s</font>销售额就可以升级为白金店主了,加油吧!",
												"¥"+MyUtils.getInstance().secondDecimal(new BigDecimal(maxSale-nowSale))))));
			}

			JSONObject obj = responseObj.optJSONObject("fundInfo");
			setData(obj);

		}

		@Override
		public void failure() {
			if (RevenueActivity.fundInfo != null) {
				setData(RevenueActivity.fundInfo);
			}
		}

	}
	/**
	 * 加载收入金额数据
	 */
	private void loadData() {
		// Shows the loading prompt, then GETs the my-fund URL. MyFundResponse applies the result.
		Prompt.showLoading(getActivity());
		HttpUtils.get(getActivity(), UrlUtils.getInstance().URL_GETMYFUND(),
				new MyFundResponse(getActivity()));
	}

	/**
	 * Publishes obj to the static fundInfo before filling the views, so other tabs and the btn_get
	 * check see the newest data even if a later line fails.
	 */
	private void setData(JSONObject obj) {
		// 金额展示
		RevenueActivity.fundInfo = obj;
		revenueObj = obj.toString();
		MyUtils.getInstance().log("___" + obj.toString());
		tv_cashing.setText(MyUtils.getInstance().secondDecimal(
				obj.optString("totalProcessingFund")));
		tv_cashed.setText(MyUtils.getInstance().secondDecimal(
				obj.optString("totalUsedFund")));
		tv_crash_available.setText(MyUtils.getInstance().secondDecimal(
				obj.optString("totalAvailableFund")));
		tv_month_sale.setText(MyUtils.getInstance().secondDecimal(
				obj.optString("monthSaleTotalFund")));
		tv_total_sale.setText(MyUtils.getInstance().secondDecimal(
				obj.optString("totalSale")));
		tv_month_income.setText(MyUtils.getInstance().secondDecimal(
				obj.optString("monthTotalFund")));
		// The same string is both displayed and copied into the application's shop info, which
		// keeps the two in step. The shop info is updated only when it has already been loaded.
		String totalFund = obj.optString("totalFund", "");
		tv_total_income.setText(MyUtils.getInstance().secondDecimal(totalFund));
		if (app.getShopInfo() != null) {
			app.getShopInfo().put("totalFund", totalFund);
		}
	}

}
