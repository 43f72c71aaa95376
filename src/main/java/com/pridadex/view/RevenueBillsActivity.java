/*
 * Shows a paged, pull-to-refresh list of revenue or withdrawal bills for one year and month, with
 * the title, empty-list text and empty image chosen from the billType extra. Loading and paging
 * are handled by RevenueBillService, which init sets up with the list view and this activity. User
 * input flows to the service: month radio checks, the year arrows and both pull gestures each call
 * into it. The IRevenueBill methods here work the other way and redraw the year label, the sliding
 * month indicator, the checked month and the month strip's scroll position.
 */
package com.pridadex.view;

import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IRevenueBill;
import com.pridadex.service.RevenueBillService;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_revenue_bills)
public class RevenueBillsActivity extends BaseActivity implements
		IRevenueBill, PullToRefreshBase.OnRefreshListener2, RadioGroup.OnCheckedChangeListener {

	@Extra
	int billType;
	
	@ViewById
	MyTitle mt_title;
	@ViewById
	TextView tv_year;
	@ViewById
	RadioGroup rg_month;
	@ViewById
	ImageView iv_add;
	@ViewById
	PullToRefreshListView pl_list;
	@ViewById
	View vw_index;
	@ViewById HorizontalScrollView hs_time;
	@Bean
	RevenueBillService service;
	
	private int indexWidth;
	private boolean initIndex = true;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RevenueBillsActivity");
		// 使用友盟数据分析，手动跟踪页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RevenueBillsActivity");
		// 使用友盟数据分析，手动跟踪页面
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		int pageImageId = R.drawable.empty_money;
		String emptyText = null;
		// billType values 1 to 7 each set a title and empty text. Any other value leaves the title
		// unset and emptyText null. Only type 2 swaps in the second empty image.
		switch(billType){
		case 1:
			mt_title.setTitle("总收入账单");
			emptyText = "本月还没有收入";
			break;
		case 2:
			mt_title.setTitle("提现记录");
			emptyText = "本月还没有申请提现记录";
			pageImageId = R.drawable.empty_money2;
			break;
		case 3:
			mt_title.setTitle("销售收入账单");
			emptyText = "本月还没有销售收入";
			break;
		case 4:
			mt_title.setTitle("销售分红账单");
			emptyText = "本月还没有销售分红";
			break;
		case 5:
			mt_title.setTitle("猫币账单");
			emptyText = "本月还没有猫币收入";
			break;
		case 6:
			mt_title.setTitle("一级团队分红账单");
			emptyText = "本月还没有一级团队分红收入";
			break;
		case 7:
			mt_title.setTitle("二级团队分红账单");
			emptyText = "本月还没有二级团队分红收入";
			break;
		}
		// The indicator is fixed at 35dp wide and full height, and anim passes this same width to
		// tabAnim.
		indexWidth = MyUtils.getInstance().dip2px(this, 35);
		vw_index.setLayoutParams(new RelativeLayout.LayoutParams(indexWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// The month listener is attached only after service.init, so a month button checked before
		// this point does not reach updateMonth.
		service.init(this, billType, pl_list, emptyText, pageImageId);
		rg_month.setOnCheckedChangeListener(this);
	}

	@Click({ R.id.iv_subtract, R.id.iv_add })
	public void click(View v) {
		// iv_subtract steps the year back (updateYear(false)) and iv_add steps it forward
		// (updateYear(true)).
		switch (v.getId()) {
		case R.id.iv_subtract:
			service.updateYear(false);
			break;
		case R.id.iv_add:
			service.updateYear(true);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull down reloads from page 1; pull up asks the service for the next page.
		service.findPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		service.findNext();
	}

	@Override
	public void setTime(int year, int month, int maxYear) {
		// month is 1-based, while the indicator index and the radio child index are 0-based, so
		// March (3) selects index 2.
		anim(month-1);
		// The forward arrow is hidden while maxYear is shown, and shown again for any earlier
		// year.
		if(year == maxYear){
			iv_add.setVisibility(View.GONE);
		}else{
			if(iv_add.getVisibility() == View.GONE){
				iv_add.setVisibility(View.VISIBLE);
			}
		}
		tv_year.setText(year+"");
		
		((RadioButton)rg_month.getChildAt(month-1)).setChecked(true);
	}

	@Override
	public void anim(int toIndex) {
		// tabAnim returns the flag that is stored for the next call; it starts as true.
		initIndex = MyUtils.getInstance().tabAnim(vw_index, toIndex,indexWidth,initIndex);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The month number comes from the checked button's label, so every month button's text
		// must parse as an integer.
		RadioButton rb = (RadioButton)findViewById(checkedId);
		service.updateMonth(Integer.parseInt(rb.getText().toString()));
	}

	/**
	 * index is a 1-based month, converted to the 0-based child position.
	 */
	@Override
	public void setChecked(int index) {
		((RadioButton)rg_month.getChildAt(index-1)).setChecked(true);
	}

	@Override
	public void setHs() {
		// Scrolls the month strip to its right end after 500 ms, using a Handler on the calling
		// thread's looper.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hs_time.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}, 500);
		
	}
}
