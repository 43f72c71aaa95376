/*
 * Builds a row of radio buttons from a string array. Each button carries its index as a tag, and a
 * check change reports that index to the IHeadChange callback.
 */
package com.pridadex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridadex.R;
import com.pridadex.interfaces.IHeadChange;

/**
 * 单选标签头，切换时回调IHeadChange.headChange(位置)
 */
public class MyRadioHead extends LinearLayout {

	private RadioGroup rg;

	public MyRadioHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_radio_head, this);
		rg = (RadioGroup) findViewById(R.id.rg);
	}

	/**
	 * 每个标题一个按钮，设置后立即选中第一个（回调headChange(0)）
	 */
	public void setTitles(String[] titles, final IHeadChange headChange) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < titles.length; i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.my_radio_head_radiobutton, rg, false);
			// RadioGroup tracks the checked button by view id, so each button needs its own id;
			// buttons sharing an id would not toggle one another.
			rb.setId(MyUtils.getInstance().generateViewId());
			rb.setTag(i);
			rb.setText(titles[i]);
			rg.addView(rb);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				// A checkedId of -1, sent when the selection is cleared, finds no view, so nothing
				// is reported.
				if (rb != null && rb.isChecked()) {
					headChange.headChange((Integer) rb.getTag());
				}
			}
		});
		if (titles.length > 0) {
			// Checking the button itself reports once; RadioGroup.check would report twice.
			((RadioButton) rg.getChildAt(0)).setChecked(true);
		}
	}
}
