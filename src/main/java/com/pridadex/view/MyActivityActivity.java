/*
 * Shows the user's activities as a paged pull-to-refresh list. init builds an empty-state footer
 * and an adapter and hands them to MyUtils.initListView. findPage overrides the BaseActivity hook
 * and requests one page by GET with a pageNo parameter. A single ListRefreshResponse, created on
 * first use, receives every page's results and fills the same list and adapter.
 */
package com.pridadex.view;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.MineMyActivityAdapter;
import com.pridadex.model.MyActivity;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_myactivity)
public class MyActivityActivity extends BaseActivity {

	@ViewById
	PullToRefreshListView pl_list;
	private MineMyActivityAdapter adapter;
	
	private View vw_footer;


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyActActivity");
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyActActivity");
		MobclickAgent.onPause(this);
	}
	@AfterViews
	public void init() {
		// Inflated without a parent; the view is passed to ListRefreshResponse as the list footer.
		vw_footer = getLayoutInflater().inflate(R.layout.activity_empty, null);
		adapter =  new MineMyActivityAdapter(this);
		MyUtils.getInstance().initListView(pl_list, adapter, this);
	}

	@Override
	public void findPage(int page) {
		RequestParams params = new RequestParams("pageNo", page);
		// lrr is built only once, so every later page reuses the same handler bound to this list,
		// adapter and footer.
		if(lrr == null){
			lrr = new ListRefreshResponse(MyActivityActivity.this, MyActivity.class, pl_list, adapter, vw_footer);
		}
		MyUtils.getInstance().findPageByGet(MyActivityActivity.this, lrr,UrlUtils.getInstance().URL_GETACTIVITYOFMY(), params, page, pl_list);
	}

}
