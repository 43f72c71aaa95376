/*
 * Shows officer reports as list rows and opens a report's detail page when a row is picked.
 * getView recycles rows through a HoldView tag and fills six text fields from the OfficerReport,
 * putting a fixed label before four of them. itemClick builds a chart page link from the host and
 * the report's id and opens it in a web view, passing the text 体验官报告详情 along with it.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.OfficerReport;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

public class OfficerReportAdapter extends ArrayAdapter<OfficerReport> {

	private Activity activity;

	/**
	 * Starts empty; rows come from items the caller adds through the ArrayAdapter methods.
	 */
	public OfficerReportAdapter(Activity activity) {
		super(activity, 0);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;

		if (convertView == null) {
			holdView = new HoldView();

			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.item_officer_report, parent,
					false);
			holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holdView.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
			holdView.tv_categoryName = (TextView) convertView.findViewById(R.id.tv_categoryName);
			holdView.tv_reportCount = (TextView) convertView.findViewById(R.id.tv_reportCount);
			holdView.tv_conclusion = (TextView) convertView.findViewById(R.id.tv_conclusion);
			
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		OfficerReport officerReport = getItem(position);
		
		// The create date goes through formatFullDate, and the other fields are shown as returned,
		// so a null field reads as "null" after its label.
		holdView.tv_time.setText(MyUtils.getInstance().formatFullDate(officerReport.getCreateDate()));
		holdView.tv_title.setText(officerReport.getTitle());
		holdView.tv_productName.setText("产品名称：" + officerReport.getProductName());
		holdView.tv_categoryName.setText("产品类别：" + officerReport.getCategoryName());
		holdView.tv_reportCount.setText("报告提交人数：" + officerReport.getReportCount());
		holdView.tv_conclusion.setText("报告结论：" + officerReport.getConclusion());
		
		return convertView;
	}

	public void itemClick(int position) {
		// Only an empty list is screened here; any other position must be in range for getItem.
		if (getCount() == 0) {
			return;
		}
		OfficerReport officer = getItem(position);
		if (officer != null) {
			MyUtils.getInstance().startWebView(activity, "体验官报告详情", UrlUtils.getInstance().getHost()+"/buyer/views/comments-charts.html?feedBackId=" + officer.getId());
		}
	}

	/**
	 * Cached text views of one item_officer_report row, kept in the row's tag.
	 */
	private class HoldView {

		private TextView tv_time;// 时间
		private TextView tv_title;// 标题
		private TextView tv_productName;// 产品名称
		private TextView tv_categoryName;// 产品类别
		private TextView tv_reportCount;// 报告提交人数
		private TextView tv_conclusion;// 报告结论

	}

}
