/*
 * Shows the sale income and the three sale-bonus sections of the revenue screen. init reads the
 * fund JSON that RevenueSumFragment.setData stores in the static RevenueActivity.fundInfo and
 * fills the sale figures from it. If the static RevenueActivity.isVIP is set, it also posts a
 * request whose EarnResponse fills the bonus figures; otherwise it greys out the bonus text.
 * Clicks open bill lists chosen by a billType extra or rule web pages, and every entry except the
 * sale detail is ignored for non-VIP users.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.RevenueActivity;
import com.pridadex.view.RevenueBillsActivity_;

import java.math.BigDecimal;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**销售积分
 * @fileName:RevenueSaleFragment.java
 */
@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_revenue_sale)
public class RevenueSaleFragment extends Fragment {

	/**
	 * These views are bound by AndroidAnnotations to layout ids that match the field names, so
	 * they stay null until the layout is injected and init must not run before that.
	 */
	@ViewById
	TextView tv_saleHoldFund, tv_mouthSaleTotalFund, tv_bonusHoldFund,
			tv_firstBonusHoldFund, tv_secondBonusHoldFund;
	@ViewById
	LinearLayout ll_firstBonus, ll_secondBonus, ll_monthBonus;
	@ViewById
	TextView tv_bonusTotalFund, tv_firstBonusTotalFund, tv_secondBonusTotalFund,
			tv_monthBonusTotalFund, tv_monthFirstBonusTotalFund, tv_monthSecondBonusTotalFund,tv_totalRevenue;

	/**
	 * A one-shot guard: init does its work on its first call only, whatever fundInfo and isVIP
	 * hold at that moment, and every later call returns at once.
	 */
	private boolean isInit = true;

	/**
	 * This method has no lifecycle annotation, so it runs only when another class calls it.
	 */
	public void init() {
		if (isInit) {
			JSONObject fundInfo = RevenueActivity.fundInfo;
			if (fundInfo != null) {
				// The hold amount is shown without a currency sign; the month total below gets a
				// "¥" prefix.
				tv_saleHoldFund.setText(MyUtils.getInstance().secondDecimal(
						fundInfo.optString("saleHoldFund")));
				tv_mouthSaleTotalFund.setText("¥"
						+MyUtils.getInstance().secondDecimal(
								fundInfo.optString("monthSaleTotalFund")));

				// Total sale income is processing + available + used funds, summed exactly in
				// BigDecimal and then rounded HALF_UP to two places. For example, 10.5 + 20 +
				// 3.125 = 33.625 is shown as 33.63.
				BigDecimal total=new BigDecimal(fundInfo.optString("saleProcessingFund")).
						add(new BigDecimal(fundInfo.optString("saleAvailableFund"))).add(new BigDecimal(fundInfo.optString("saleUsedFund")));
				tv_totalRevenue.setText("累计销售收入: "+total.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			}
			// isVIP is static and is written by RevenueSumFragment's response handler, so its
			// value at the time of this single init decides which branch ever runs.
			if (RevenueActivity.isVIP) {
				loadData();
			}else {
				changeLinearLayoutUnable(ll_monthBonus, ll_firstBonus,
						ll_secondBonus);
			}
			isInit = false;
		}
	}

	/**非VIP时，将布局中的文字设为不可用颜色
	 * @param linearLayouts
	 */
	private void changeLinearLayoutUnable(LinearLayout... linearLayouts) {
		// Recurses into nested LinearLayouts so that text at any depth is greyed. Children of
		// other ViewGroup types are not descended into, and views that are not TextViews keep
		// their colour.
		for (LinearLayout linearLayout : linearLayouts) {
			int count = linearLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = linearLayout.getChildAt(i);
				if (child instanceof TextView) {
					((TextView) child).setTextColor(getResources().getColor(R.color.view_unable));
				}else if (child instanceof LinearLayout) {
					changeLinearLayoutUnable((LinearLayout) child);
				}
			}
		}
	}


	/**
	 * Shows the loading prompt, then posts to the sell-earning URL. EarnResponse writes the result
	 * into this fragment's views.
	 */
	private void loadData() {
		Prompt.showLoading(getActivity());
		HttpUtils.post(getActivity(),
				UrlUtils.getInstance().URL_GETSELLEARNING(),
				new EarnResponse(getContext()));
	}

	@Click({ R.id.ll_sale_detail, R.id.ll_sale_bound, R.id.ll_first_bound_detail, R.id.ll_second_bound_detail,
			R.id.ll_rule_sale, R.id.ll_rule_bonus, R.id.ll_rule_first, R.id.ll_rule_second })
	public void click(View view) {
		// billType picks the bill list: 3 sale detail, 4 sale bonus, 6 first-level bonus, 7
		// second-level bonus. RevenueSumFragment uses 1 and 2. The three rule entries open the
		// same profitrules.html under different titles.
		switch (view.getId()) {
		case R.id.ll_sale_detail:
			Intent intent1 = new Intent(getActivity(),
					RevenueBillsActivity_.class);
			intent1.putExtra("billType", 3);
			MyUtils.getInstance().startActivity(getActivity(), intent1);
			break;
		case R.id.ll_rule_bonus:
			// For non-VIP users, return leaves the click without any action or message.
			if (!RevenueActivity.isVIP) {
				return;
			}
			MyUtils.getInstance().startWebView(getActivity(), "销售分红规则",
					UrlUtils.getInstance().ruleUrl + "/profitrules.html");
			break;
		case R.id.ll_sale_bound:
			if (!RevenueActivity.isVIP) {
				return;
			}
			Intent intent2 = new Intent(getActivity(),
					RevenueBillsActivity_.class);
			intent2.putExtra("billType", 4);
			MyUtils.getInstance().startActivity(getActivity(), intent2);
			break;
		case R.id.ll_rule_first:
			if (!RevenueActivity.isVIP) {
				return;
			}
			MyUtils.getInstance().startWebView(getActivity(), "一级团队分红规则",
					UrlUtils.getInstance().ruleUrl + "/profitrules.html");
			break;
		case R.id.ll_first_bound_detail:
			if (!RevenueActivity.isVIP) {
				return;
			}
			Intent intent3 = new Intent(getActivity(),
					RevenueBillsActivity_.class);
			intent3.putExtra("billType", 6);
			MyUtils.getInstance().startActivity(getActivity(), intent3);
			break;
		case R.id.ll_rule_second:
			if (!RevenueActivity.isVIP) {
				return;
			}
			MyUtils.getInstance().startWebView(getActivity(), "二级团队分红规则",
					UrlUtils.getInstance().ruleUrl + "/profitrules.html");
			break;
		case R.id.ll_second_bound_detail:
			if (!RevenueActivity.isVIP) {
				return;
			}
			Intent intent4 = new Intent(getActivity(),
					RevenueBillsActivity_.class);
			intent4.putExtra("billType", 7);
			MyUtils.getInstance().startActivity(getActivity(), intent4);
			break;
		default:
			break;
		}
	}

	/**
	 * Being a non-static inner class, the handler writes straight into the enclosing fragment's
	 * views.
	 */
	private class EarnResponse extends MyResponseHandler {

		public EarnResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject responseObj) {
			MyUtils.getInstance().log(responseObj.toString());
			// All nine figures come from the nested "sellEarning" object, in three groups (all
			// bonus, first level, second level). Each group has a cumulative total, a month total
			// with "¥" and a hold amount.
			JSONObject jsonObject = responseObj.optJSONObject("sellEarning");
			// 全部销售分红
			tv_bonusTotalFund.setText("累计销售分红："
					+ MyUtils.getInstance().secondDecimal(
							jsonObject.optString("bonusTotalFund")));
			tv_monthBonusTotalFund
					.setText("¥"
							+ MyUtils.getInstance().secondDecimal(
									jsonObject.optString("monthBonusTotalFund")));
			tv_bonusHoldFund.setText(MyUtils.getInstance().secondDecimal(
					jsonObject.optString("bonusHoldFund")));
			// 一级分红
			tv_firstBonusTotalFund
					.setText("累计团队分红："
							+ MyUtils.getInstance().secondDecimal(
									jsonObject.optString("firstBonusTotalFund")));
			tv_monthFirstBonusTotalFund.setText("¥"
					+ MyUtils.getInstance().secondDecimal(
							jsonObject.optString("monthFirstBonusTotalFund")));
			tv_firstBonusHoldFund.setText(MyUtils.getInstance().secondDecimal(
					jsonObject.optString("firstBonusHoldFund")));
			// 二级分红
			tv_secondBonusTotalFund
					.setText("累计团队分红："
							+ MyUtils.getInstance().secondDecimal(
									jsonObject.optString("secondBonusTotalFund")));
			tv_monthSecondBonusTotalFund
					.setText("¥"
							+ MyUtils.getInstance().secondDecimal(
									jsonObject.optString("monthSecondBonusTotalFund")));
			tv_secondBonusHoldFund.setText(MyUtils.getInstance().secondDecimal(
					jsonObject.optString("secondBonusHoldFund")));
		}

	}

	/**
	 * "Revenue2" page timing starts here and ends in onPause, so each visible span of this page is
	 * counted once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Revenue2"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Revenue2");
	}
}
