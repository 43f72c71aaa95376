/*
 * Lists system messages as class-room cards with date, title, description and a banner image,
 * reusing row views through a tag holder, and opens a message's template page in a web view when
 * itemClick is called.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.MessageSystem;
import com.pridadex.utils.MyUtils;

public class ClassRoomAdapter extends ArrayAdapter<MessageSystem>  {
	
	private Activity activity;
	private LinearLayout.LayoutParams layoutParams;
	
	public ClassRoomAdapter(Activity activity) {
		super(activity,0);
		this.activity = activity;
		// Images span the full width with height width*330/640; multiplying first keeps integer
		// precision, e.g. a 1080 px window gives 356400/640 = 556 px. One params object is shared
		// by every row.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,MyUtils.getInstance().getWindowWidth(activity) * 330 / 640);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_class_room, parent, false);
			holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holdView.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
			holdView.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holdView.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holdView.iv_image.setLayoutParams(layoutParams);
			convertView.setTag(holdView);
		}else {
			holdView = (HoldView) convertView.getTag();
		}
		MessageSystem message = getItem(position);
		String time = MyUtils.getInstance().formatFullDate(message.getUpdateDate());
		holdView.tv_time.setText(time);
		holdView.tv_time2.setText(time);
		holdView.tv_title.setText(message.getTitle());
		String des = message.getDesc();
		// An empty or null description shows a placeholder text instead of a blank line.
		holdView.tv_des.setText(TextUtils.isEmpty(des) ? "没有内容" : des);
		MyUtils.getInstance().setImage(message.getImageUrl(), holdView.iv_image,null);
		return convertView;
	}

	public void itemClick(int position,String barTitle) {
		// Guards an empty list and a null item; position itself is not range-checked here, so
		// callers pass a valid index.
		if (getCount() != 0) {
			MessageSystem message = getItem(position);
			if (message == null)
				return;
			MyUtils.getInstance().startWebView(activity, barTitle, message.getTemplateUrl());
		}
	}

	private class HoldView{
		TextView tv_title,tv_time,tv_time2,tv_des;
		ImageView iv_image;
	}
}
