/*
 * Lists the user's activity sign-ups, one row per MyActivity, with sign-up and start/end times
 * formatted through MyUtils and the contact fields copied as text. Each bind creates one click
 * listener that holds the row position, and the post-info and report links share it. At click time
 * the listener reads the item again. The post-info link either opens a shipping-details screen or
 * shows a toast; the report link opens a web page at the host plus the item's template URL.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.MyActivity;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.ShopManagerPostInfoActivity_;

public class MineMyActivityAdapter extends ArrayAdapter<MyActivity>{
	
	private Activity activity;

    public MineMyActivityAdapter(Activity activity) {
        super(activity, 0);
        this.activity = activity;
    }
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HoldView holdView;
		if (view == null) {
			holdView = new HoldView();
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_myactivity, parent, false);
			holdView.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holdView.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holdView.tv_actTime = (TextView) view.findViewById(R.id.tv_actTime);
			holdView.tv_actName = (TextView) view.findViewById(R.id.tv_actName);
			holdView.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holdView.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			holdView.tv_qq = (TextView) view.findViewById(R.id.tv_qq);
			holdView.tv_email = (TextView) view.findViewById(R.id.tv_email);
			holdView.tv_postInfo = (TextView) view.findViewById(R.id.tv_postInfo);
			holdView.tv_report = (TextView) view.findViewById(R.id.tv_report);
			
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		MyActivity act = getItem(position);
		
		holdView.tv_time.setText(MyUtils.getInstance().formatYMDHM(act.getSignDate()));
		holdView.tv_name.setText(act.getName());
		holdView.tv_actTime.setText(MyUtils.getInstance().formatYMDHM(act.getStartDate()) + " —— " + 
				MyUtils.getInstance().formatYMDHM(act.getEndDate()));
		holdView.tv_address.setText(act.getAddress());
		holdView.tv_actName.setText(act.getTitle());
		holdView.tv_phone.setText(act.getPhone());
		holdView.tv_qq.setText(act.getQq());
		holdView.tv_email.setText(act.getEmail());
		
		// A new listener is created on every bind, so a recycled row's links act on the position
		// it now shows, not the one it showed before.
		MyClick myClick = new MyClick(position);
		holdView.tv_postInfo.setOnClickListener(myClick);
		holdView.tv_report.setOnClickListener(myClick);
		
		return view;
	}
	
	private class MyClick implements View.OnClickListener{
		private int position;

		public MyClick(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MyActivity myActivity = getItem(position);
			// Only tv_postInfo and tv_report get this listener, so the else branch handles the
			// report link.
			if (v.getId() == R.id.tv_postInfo) {
				// Shipping details open only once an express code is set. If it is null or empty,
				// a toast asks the user to wait for shipping.
				if (!TextUtils.isEmpty(myActivity.getExpressCode())) {
					Intent intent = new Intent(activity, ShopManagerPostInfoActivity_.class);
					// The whole MyActivity object travels as an extra, so its class has to satisfy
					// one of putExtra's Serializable or Parcelable overloads.
					intent.putExtra("myActivity", myActivity);
					MyUtils.getInstance().startActivity(activity, intent);
				} else {
					Prompt.showToast(activity, "还没有发货，请稍等");
				}
			} else {
				// The URL is a plain concatenation of the host and the template path; no separator
				// is added between them.
				MyUtils.getInstance().startWebView(activity, UrlUtils.getInstance().getHost() + myActivity.getTemplateUrl());
			}
		}
		
	}
	
	private class HoldView {
		TextView tv_time, tv_name, tv_address, tv_actTime, tv_actName, 
			tv_phone, tv_qq, tv_email, tv_postInfo, tv_report;
	}

}
