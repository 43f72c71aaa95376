/*
 * Loads the revenue bill list for one month and one bill type into a pull-to-refresh list. init
 * fixes the bill type, picks the adapter, and sets the selected month and year to today's, which
 * also become the upper limit. updateMonth and updateYear move that selection and call
 * setRefreshing on the list. findPage sends the selection with a page number to the server and
 * reuses one ListRefreshResponse for every page.
 */
package com.pridadex.service;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.pridadex.adapter.RevenueBillAdapter;
import com.pridadex.adapter.RevenueWithdrawAdapter;
import com.pridadex.interfaces.IRevenueBill;
import com.pridadex.model.RevenueBill;
import com.pridadex.model.RevenueWithdraw;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.RevenueBillsActivity;

import java.util.Calendar;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 收益账单控制器
 *
 */
@EBean
public class RevenueBillService {
	@RootContext
	Activity activity;
	private IRevenueBill ife;
	private int month;
	private int year;
	private int maxMonth;
	private int maxYear;
	private ArrayAdapter adapter;
	/**
	 * False only between a refused month change and the next accepted one.
	 */
	private boolean isRefresh = true;
	/**
	 * 账单类型 1全部、2提现账单、3小店订单佣金、4下级小店提成、5优惠券提成、6一级合作店提成、7二级合作店提成
	 */
	private int billType;
	private PullToRefreshListView pl_list;
	private View vw_footer;
	private ListRefreshResponse lrr;
	
	public void init(RevenueBillsActivity ife, int billType,PullToRefreshListView listView,String msg,int drawableId) {
		this.ife = ife;
		this.billType = billType;
		this.pl_list = listView;
		
		MyUtils myUtils = MyUtils.getInstance();
		vw_footer = myUtils.getFootView(activity, drawableId, msg);
		// 初始化账单月份
		Calendar cl = Calendar.getInstance();
		year = cl.get(Calendar.YEAR);
		maxYear=cl.get(Calendar.YEAR); 
		month = maxMonth = cl.get(Calendar.MONTH) + 1;
		ife.setTime(year, month,maxYear);
		// setHs is called only when the current month is July or later.
		if (month > 6) {
			ife.setHs();
		}
		// Withdrawal bills (type 2) use their own adapter; every other type shares
		// RevenueBillAdapter.
		if(billType!=2)
			adapter = new RevenueBillAdapter(activity);
		else
			adapter = new RevenueWithdrawAdapter(activity);
		myUtils.initListView(listView, adapter,ife);
	}
	
	
	/**
	 * 修改月份
	 * @param month
	 */
	public void updateMonth(int month) {
		//当年不能超过当前月
		if (year == maxYear&& month > maxMonth) {
			Prompt.showToast(activity, "还没到哦");
			isRefresh = false;
			ife.setChecked(this.month);
		} else {
			ife.anim(month - 1);
			if (isRefresh) {
				this.month = month;
				pl_list.setRefreshing();
			} else {
				isRefresh = true;
			}
		}
	}


	public void updateYear(boolean isNext) {
		// 当前年份为最大年份,不能往下滑
		if (isNext&&(year + 1) == maxYear && month > maxMonth) {
			Prompt.showToast(activity, "还没到哦");
			return;
		}
		if (isNext)
			ife.setTime(++year, month, maxYear);
		else
			ife.setTime(--year, month, maxYear);
		pl_list.setRefreshing();
	}

	
	public void findNext(){
		if(lrr!=null)
			findPage(lrr.getPageNo()+1);
		else
			findPage(1);
	}
	public void findPage(int pageNo){
		// 设置参数
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		// Months are zero-padded, so month 3 is sent as the year followed by "-03".
		params.put("month", year + "-"
				+ (month < 10 ? ("0" + month) : month));
		String url = null;
		// Type 2 queries the withdrawal log URL with no billType; types 1 and 3 to 7 share the
		// bill URL and differ only in the billType name.
		switch (billType) {
		case 1:// 全部账单
			url = UrlUtils.getInstance().URL_GETDETAILBILL();
			params.put("billType", "all");
			break;
		case 2:// 提现列表
			url = UrlUtils.getInstance().URL_GETWITHDRAWLOG();
			break;
		case 3:// 小店订单佣金
			url = UrlUtils.getInstance().URL_GETDETAILBILL();
			params.put("billType", "sale");
			break;
		case 4:// 下级小店提成
			url = UrlUtils.getInstance().URL_GETDETAILBILL();
			params.put("billType", "bonus");
			break;
		case 5:// 优惠券提成
			url = UrlUtils.getInstance().URL_GETDETAILBILL();
			params.put("billType", "coupon");
			break;
		case 6:// 一级合作店提成
			url = UrlUtils.getInstance().URL_GETDETAILBILL();
			params.put("billType", "firstBonus");
			break;
		case 7:// 二级合作店提成
			url = UrlUtils.getInstance().URL_GETDETAILBILL();
			params.put("billType", "secondBonus");
			break;
		}
		// Created once, with its model class fixed by billType; its page number drives findNext.
		if(lrr==null)
			lrr = new ListRefreshResponse(activity, billType!=2?RevenueBill.class:RevenueWithdraw.class, pl_list, adapter,vw_footer);
		MyUtils.getInstance().findPageByGet(activity,lrr, url,
				params, pageNo, pl_list);
	}
}
