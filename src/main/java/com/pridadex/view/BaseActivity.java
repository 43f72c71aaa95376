/*
 * Base activity that keeps itself in mActivity and sends the back key to
 * MyUtils.getInstance().finish. It is also the pull-to-refresh listener: pull-down asks findPage
 * for page 1, and pull-up asks for the page after lrr's. Subclasses override the empty findPage to
 * load.
 */
package com.pridadex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyUtils;

/**
 * Activity基类
 */
public class BaseActivity extends Activity implements PullToRefreshBase.OnRefreshListener2 {
	protected Activity mActivity;
	// 上次刷新列表时的反馈 用于获取当前页码
	protected ListRefreshResponse lrr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
	}

	/**
	 * 按下按钮的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; auto-repeats of a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			MyUtils.getInstance().finish(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		findPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// lrr is null until a subclass has loaded a page, so a pull-up then starts at page 1.
		if (lrr != null) {
			findPage(lrr.getPageNo() + 1);
		} else {
			findPage(1);
		}
	}

	protected void findPage(int page) {
	}

}
