/*
 * Fills a revenue summary page once from fund data held statically in `RevenueActivity`, and opens
 * rule pages or a bill list when its rows are tapped. `init` copies each amount into a text view.
 * It shows the bole section only when the stored VIP preference is set, and it totals the three
 * share amounts itself. Some labels are split into two colors by character count. Page start and
 * end are reported to Umeng analytics.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.RevenueActivity;
import com.pridadex.view.RevenueBillsActivity_;

import java.math.BigDecimal;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_revenue_award)
public class RevenueAwardFragment extends Fragment{
	@ViewById
	LinearLayout ll_bole;
	@ViewById
	TextView tv_couponAvailableFund,tv_couponTotalFund,tv_couponUsedFund,tv_bole,
		tv_mouthBoleTotalFund,tv_mouthShareTotalFund,tv_totalSales,tv_mouthTotalShareCount;
	/**
	 * Makes `init` run only once; it is cleared even when `fundInfo` is null, so only the first
	 * call can fill the views.
	 */
	private boolean isInit = true;
	@Pref
	MyPref_ pref;
	
	public void init(){
		if(isInit){
			JSONObject obj = RevenueActivity.fundInfo;
			if(obj != null){
				// The VIP flag comes from preferences, not from `fundInfo`.
				if(pref.isVIP().get()){
					ll_bole.setVisibility(View.VISIBLE);
					// 11 is the length of the label before the amount, so the label and the amount
					// with its unit get different colors.
					tv_bole.setText(getColorText("您已累计获得伯乐奖励:"+MyUtils.getInstance().secondDecimal(obj.optString("boleTotalFund", "0.00"))+"元", 11));
					tv_mouthBoleTotalFund.setText(MyUtils.getInstance().secondDecimal(obj.optString("monthBoleTotalFund", "0.00")));
				}else{
					ll_bole.setVisibility(View.GONE);
				}
				// Sum of the processing, available and used share funds; for example, 1.005 + 2 +
				// 0.5 = 3.505, shown as 3.51 after half-up rounding to two places. A present but
				// non-numeric value makes `BigDecimal` throw `NumberFormatException`.
				BigDecimal shareTotal = new BigDecimal(obj.optString("shareProcessingFund","0")).add(new BigDecimal(obj.optString("shareAvailableFund","0"))).add(new BigDecimal(obj.optString("shareUsedFund","0")));
				tv_totalSales.setText(getColorText("您已累计获得分享奖励:"+shareTotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()+"元", 11));
				// `optString` without a default gives an empty string when the key is absent,
				// leaving no number between the words.
				tv_mouthTotalShareCount.setText("本月完成分享"+obj.optString("monthTotalShareCount")+"次");
				tv_mouthShareTotalFund.setText(MyUtils.getInstance().secondDecimal(obj.optString("monthShareTotalFund")));
				// 9 matches the length of this shorter label.
				tv_couponTotalFund.setText(getColorText("您已累计获得猫币:"+MyUtils.getInstance().secondDecimal(obj.optString("couponTotalFund", "0"))+"元", 9));
				tv_couponUsedFund.setText("您已消费猫币"+MyUtils.getInstance().secondDecimal(obj.optString("couponUsedFund", "0"))+"元");
				tv_couponAvailableFund.setText(MyUtils.getInstance().secondDecimal(obj.optString("couponAvailableFund", "0")));
			}
			isInit = false;
		}
	}
	
	@Click({R.id.ll_load,R.id.rl_bole,R.id.rl_coupon,R.id.rl_vmb,R.id.ll_share})
	public void click(View view){
		// Rule pages load from `ruleUrl` plus a fixed page name, each with its own title; the
		// coupon row instead opens the bill list with `billType` 5.
		switch (view.getId()) {
		case R.id.ll_share:
			MyUtils.getInstance().startWebView(getActivity(), "分享奖励规则", UrlUtils.getInstance().ruleUrl+"/share.html");
			break;
		case R.id.rl_vmb:
			MyUtils.getInstance().startWebView(getActivity(), "猫币规则", UrlUtils.getInstance().ruleUrl+"/vcoinrules.html");
			break;
		case R.id.rl_coupon:
			MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(),RevenueBillsActivity_.class)
			.putExtra("billType", 5));
			break;
		case R.id.rl_bole:
			MyUtils.getInstance().startWebView(getActivity(), "伯乐奖励规则", UrlUtils.getInstance().ruleUrl+"/boleReward.html");
			break;
		case R.id.ll_load:
			MyUtils.getInstance().startWebView(getActivity(), "代理奖励规则", UrlUtils.getInstance().ruleUrl+"/load.html");
			break;
		default:
			break;
		}
	}

	/**
	 * Colors characters 0 up to `end` with `f787878` and `end` up to the string's length with
	 * `f404040`; `end` must not exceed the length, or `setSpan` throws.
	 */
	private SpannableString getColorText(String str,int end){
		SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.f787878));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.f404040));
        spanString.setSpan(span, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, end, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Revenue3");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Revenue3");
	}
	
	
}
