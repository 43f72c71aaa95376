/*
 * Shows a paged income ranking in a pull-to-refresh list, switchable between all-time and
 * this-month ranking. init builds the footer and adapter once and hands the list to
 * MyUtils.initListView with this fragment as the pager. findPage requests a page with the current
 * rankType through a single reused RankResponse, which parses RevenueTop rows into the adapter.
 * onPageLoaded also updates the header with the user's monthly rank. Switching the radio button
 * changes the type and restarts the list's refresh.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.RevenueTopAdapter;
import com.pridadex.model.Page;
import com.pridadex.model.RevenueTop;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.BaseFragment;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**收入排行榜
 * @fileName:RevenueSeniorityFragment.java
 */
@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_revenue_seniority)
public class RevenueSeniorityFragment extends BaseFragment{

	@ViewById
	PullToRefreshListView pl_list;
	@ViewById
	TextView tv_title,tv_moneyTile;
	@ViewById
	ImageView iv_image;
	private View vw_footer;
	private RevenueTopAdapter adapter;
	/**
	 * Sent as rankType, either "all" or "month". It is kept between pages, so loading more rows
	 * stays on the same ranking.
	 */
	private String type = "all";

	public void init() {
		// The adapter doubles as an initialised flag, which makes repeated init calls harmless.
		if (adapter == null) {
			vw_footer = MyUtils.getInstance().getFootView(getActivity(), true,
					null);
			adapter = new RevenueTopAdapter(getActivity());
			MyUtils.getInstance().initListView(pl_list, adapter, this);
		}
	}

	@Override
	public void findPage(int pageNo) {
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		params.put("rankType", type);
		// lrr (from BaseFragment) is built once and reused for every page. It captures the adapter
		// and footer at that moment, so init must run before the first findPage.
		if (lrr == null) {
			lrr = new RankResponse(getActivity(), pl_list, adapter,vw_footer);
		}
		MyUtils.getInstance().findPageByGet(getActivity(), lrr,
				UrlUtils.getInstance().URL_GETFUNDRANK(), params, pageNo,
				pl_list);
	}

	@CheckedChange({ R.id.rg_top, R.id.rg_topMonth })
	void rankTypeChanged(CompoundButton buttonView, boolean isChecked) {
		// A radio switch fires for both the button that was unchecked and the one that was
		// checked. Filtering on isChecked gives one type change and one refresh per switch.
		if (isChecked) {

			switch (buttonView.getId()) {
			case R.id.rg_top:
				type = "all";
				tv_moneyTile.setText("累计收入（元）");
				break;
			case R.id.rg_topMonth:
				type = "month";
				tv_moneyTile.setText("本月收入（元）");
				break;
			}
			// Starts the refresh animation on the list, which reloads the rows for the new type.
			pl_list.setRefreshing();
		}
	}

	private class RankResponse extends
			ListRefreshResponse {

		public RankResponse(Context context, PullToRefreshListView pl_list,
				ArrayAdapter adapter, View vw_footer) {
			super(context, RevenueTop.class, pl_list, adapter,
					vw_footer);
		}

		@Override
		protected void onPageLoaded(JSONObject jsonObject, Page page) {
			// fastjson's getIntValue yields 0 for a missing key, so a missing rank falls into the
			// "no ranking yet" branch. The header always shows the monthly rank, even when the
			// list is all-time.
			int myMonthRank = jsonObject.getIntValue("myMonthRank");
			if (myMonthRank > 0) {
				tv_title.setText(getColorText(myMonthRank + ""));
				iv_image.setImageResource(R.drawable.revenue_workhard);
			}else {
				tv_title.setText("当前还没有排名");
				iv_image.setImageResource(R.drawable.revenue_workhard2);
			}
		}

	}
	/**
	 * 我是本月收入第%s名V猫，名次标红
	 */
	private SpannableString getColorText(String rank) {
		String str = "我是本月收入第"+rank+"名V猫";
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan grayForegroundColorSpan = new ForegroundColorSpan(
				getResources().getColor(R.color.font_gray));
		ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(
				getResources().getColor(R.color.revenue_font_red));
		// Index 7 is the length of the prefix "我是本月收入第", so only the rank digits are red; e.g. rank
		// = "12" colours 7..9. The suffix takes a gray span of its own, as a span object set twice
		// would move from the prefix to the suffix.
		spanString.setSpan(grayForegroundColorSpan, 0, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(redForegroundColorSpan, 7, 7+rank.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_gray)),
				7+rank.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * "Revenue4" page timing is paired with onPageEnd in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Revenue4"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Revenue4");
	}
}
