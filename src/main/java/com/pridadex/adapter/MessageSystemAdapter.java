/*
 * Binds system messages to rows that show the title, the formatted creation time and an unread
 * dot. A tap opens the message's template URL in a web view and marks the message read.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.MessageSystem;
import com.pridadex.utils.MyUtils;

public class MessageSystemAdapter extends ArrayAdapter<MessageSystem> {

	private Activity activity;

	public MessageSystemAdapter(Activity activity) {
		super(activity, 0);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView viewholder = null;
		if (convertView == null) { // 如果缓存view为空。就进行创建
			viewholder = new HoldView();

			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_message_system, parent, false);
			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewholder.tv_msg = (TextView) convertView
					.findViewById(R.id.tv_msg);
			// The dot is a plain View and is only toggled between visible and invisible.
			viewholder.vw_dot = convertView.findViewById(R.id.vw_dot);
			convertView.setTag(viewholder); // 将视图持有者保存到convertView中
		} else {
			viewholder = (HoldView) convertView.getTag();
		}

		MessageSystem model = getItem(position);
		// INVISIBLE keeps the dot's layout space, so row contents do not shift between read and
		// unread items. Both branches set visibility because recycled rows keep the previous
		// item's state.
		if (model.isRead()) {// 已读，隐藏
			viewholder.vw_dot.setVisibility(View.INVISIBLE);
		} else {
			viewholder.vw_dot.setVisibility(View.VISIBLE);
		}

		viewholder.tv_msg.setText(model.getTitle());
		viewholder.tv_time.setText(MyUtils.getInstance().formatFullDate(
				model.getCreateDate()));

		return convertView;

	}

	/**
	 * The title comes from the caller and is passed to the web view. The read flag is set locally
	 * after the launch, and the list redraws only when the flag actually changes from unread to
	 * read.
	 */
	public void itemClick(int position, String title) {
		if (getCount() == 0) {
			return;
		}
		MessageSystem model = getItem(position);
		if (model != null) {
			MyUtils.getInstance().startWebView(activity, title,
					model.getTemplateUrl());
			if (!model.isRead()) {
				model.setIsRead(true);
				notifyDataSetChanged();
			}
		}

	}

	private class HoldView {
		TextView tv_time;
		TextView tv_msg;
		View vw_dot;
	}

}
