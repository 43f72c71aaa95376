/*
 * Binds MessagePersonal items (title, content and creation date) to rows. Rows are reused through
 * a view holder kept in the row's tag.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.MessagePersonal;

public class MessagePersonalAdapter extends ArrayAdapter<MessagePersonal> {

	private Activity activity;

	public MessagePersonalAdapter(Activity activity) {
		super(activity, 0);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView viewholder = null;
		if (convertView == null) { // 如果缓存view为空。就进行创建
			viewholder = new HoldView();

			// Inflating against the parent with attachToRoot false keeps the layout's own size
			// parameters and leaves attaching the row to the list.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_message_personal, parent, false);
			viewholder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);

			viewholder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);

			convertView.setTag(viewholder); // 将视图持有者保存到convertView中
		} else {
			viewholder = (HoldView) convertView.getTag();
		}

		MessagePersonal personalModel = getItem(position);

		viewholder.tv_content.setText(personalModel.getContent());
		viewholder.tv_title.setText(personalModel.getTitle());
		// The creation date is displayed as stored, with no formatting.
		viewholder.tv_time.setText(personalModel.getCreateDate());

		return convertView;

	}

	private class HoldView {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
	}
}
