/*
 * List adapter that inflates a row layout for each new row and reuses recycled rows, but binds no
 * item data, so every row shows the layout exactly as inflated.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pridadex.R;

public class MessageBillAdapter extends ArrayAdapter {

	public MessageBillAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView viewholder = null;
		if (convertView == null) { // 如果缓存view为空。就进行创建
			viewholder = new HoldView();

			// With a null parent, the layout root's own layout parameters are not resolved against
			// the list.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_message_system, null);

			convertView.setTag(viewholder); // 将视图持有者保存到convertView中
		} else {
			viewholder = (HoldView) convertView.getTag();
		}

		return convertView;

	}

	private class HoldView {

	}
}
