/*
 * Base fragment acting as a pull-to-refresh listener. Pulling down loads page 1, and pulling up
 * loads the page after the last response's page, or page 1 if there was none. Subclasses load data
 * by overriding findPage.
 */
package com.pridadex.view;

import android.support.v4.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pridadex.utils.ListRefreshResponse;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
	// 上次刷新列表时的反馈 用于获取当前页码
	protected ListRefreshResponse lrr;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		findPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (lrr != null) {
			findPage(lrr.getPageNo() + 1);
		} else {
			findPage(1);
		}
	}

	protected void findPage(int page) {
	};

}
