/*
 * Two-tab paged list for tasks and reports. The header reports tab changes to headChange, which
 * forwards the tag to OfficerService. The service was initialised with this activity as its
 * IOfficer and calls back getListView and findPage. findPage builds one ListRefreshResponse and
 * footer on first use. On every call it points them at the current tab's adapter, item class,
 * empty-state icon and text, and URL, then fetches the page by GET.
 */
package com.pridadex.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.OfficerReportAdapter;
import com.pridadex.interfaces.IHeadChange;
import com.pridadex.interfaces.IOfficer;
import com.pridadex.model.OfficerReport;
import com.pridadex.model.OfficerTask;
import com.pridadex.service.OfficerService;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyRadioHead;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_officer)
public class OfficerActivity extends BaseActivity implements IHeadChange, IOfficer {

	@ViewById
	MyRadioHead mh_head;
	@ViewById
	PullToRefreshListView pl_list;

	/**
	 * Holds the current tab type and both adapters, so findPage reads its state from here on every
	 * call.
	 */
	@Bean
	OfficerService service;

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OfficerActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OfficerActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		// The service is initialised before the header receives its titles and this activity as
		// listener.
		service.init(this);
		mh_head.setTitles(new String[] { "体验官任务", "体验官报告" }, this);
	}

	@Override
	public void headChange(int tag) {
		service.refreshing(tag);
	}

	@ItemClick(android.R.id.list)
	public void itemClick(int position) {
		// Subtracts one because the list's first row is the pull-to-refresh header; tapping the
		// first item gives position 1, which maps to index 0.
		service.itemClick(position - 1);
	}

	@Override
	public PullToRefreshListView getListView() {
		return pl_list;
	}

	/**
	 * Footer children are kept so each findPage call can switch the empty-state icon and text for
	 * the current tab.
	 */
	private ImageView iv_face;
	private TextView tv_msg;

	@Override
	public void findPage(int page) {
		// lrr is built once, with the task adapter and class, and later calls only retarget it.
		if (lrr == null) {
			View foot = MyUtils.getInstance().getFootView(this, true, "还没有V猫会活动");
			iv_face = (ImageView) foot.findViewById(R.id.iv_face);
			tv_msg = (TextView) foot.findViewById(R.id.tv_msg);
			lrr = new ListRefreshResponse(this, OfficerTask.class, pl_list, service.getAdapter(), foot);
		}
		String url;
		// Type 0 is the task tab; any other value is treated as the report tab.
		if (service.getType() == 0) {
			url = UrlUtils.getInstance().URL_GETACTIVITYLIST();
			lrr.setAdapter(service.getAdapter());
			lrr.setClazz(OfficerTask.class);
			iv_face.setImageResource(R.drawable.shopmanager_employee);
			tv_msg.setText("还没有V猫会活动");
			pl_list.setAdapter(service.getAdapter());
		} else {
			url = UrlUtils.getInstance().URL_GETFEEDBACKLIST();
			// The report adapter is created only on the first visit to that tab and kept in the
			// service so later visits reuse it.
			if (service.getReportAdapter() == null) {
				service.setReportAdapter(new OfficerReportAdapter(this));
				
			}
			lrr.setAdapter(service.getReportAdapter());
			lrr.setClazz(OfficerReport.class);
			iv_face.setImageResource(R.drawable.empty_activity);
			tv_msg.setText("还没有体验官报告");
			pl_list.setAdapter(service.getReportAdapter());
		}
		pl_list.setTag(service.getType());
		// Sends the page number as pageNo; the same page, list and response object go to the
		// shared paging helper.
		MyUtils.getInstance().findPageByGet(this, lrr, url, new RequestParams("pageNo", page), page, pl_list);
	}

}
