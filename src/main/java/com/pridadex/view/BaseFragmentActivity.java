/*
 * Makes the first press of the back key close the activity through MyUtils and consume the event;
 * repeats and other keys get the default handling.
 */
package com.pridadex.view;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.pridadex.utils.MyUtils;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * 按下按钮的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			MyUtils.getInstance().finish(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
