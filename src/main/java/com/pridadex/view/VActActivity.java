/*
 * Shows a paged list of activities in a pull-to-refresh list. init sets the title and adapter and
 * hands the list to MyUtils.initListView together with this activity. findPage fetches one page by
 * GET, using a ListRefreshResponse that is built on the first call and reused after that. Item
 * clicks go to the adapter, which decides what to open.
 */
package com.pridadex.view;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.VActAdapter;
import com.pridadex.model.VAct;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_listview)
public class VActActivity extends BaseActivity {

	@ViewById
	MyTitle mt_title;

	@ViewById
	PullToRefreshListView pl_list;

	private VActAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VActActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VActActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		mt_title.setTitle("V猫会活动");
		adapter = new VActAdapter(this);
		MyUtils.getInstance().initListView(pl_list, adapter, this);
	}

	@ItemClick(android.R.id.list)
	public void itemClick(int position) {
		// Shifts by one because the pull-to-refresh list puts a header row first, so list position
		// 1 maps to adapter item 0.
		adapter.itemClick(position - 1);
	}

	@Override
	public void findPage(int pageNo) {
		// lrr is created only once. Later pages and refreshes reuse the same handler, along with
		// its footer that shows an empty-list message.
		if (lrr == null) {
			lrr = new ListRefreshResponse(this, VAct.class, pl_list, adapter,
					MyUtils.getInstance().getFootView(this, true, "暂时没有数据"));
		}
		// The page number goes into the request as "pageNo" and is also passed separately so the
		// helper knows which page the reply belongs to.
		MyUtils.getInstance().findPageByGet(this, lrr,
				UrlUtils.getInstance().URL_ACTLIST(),
				new RequestParams("pageNo", pageNo), pageNo, pl_list);
	}
}
