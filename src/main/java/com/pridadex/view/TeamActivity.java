/*
 * Lists the shop owner's team members in a pull-to-refresh list. A header shows the owner's
 * avatar, shop name, invite number and, when configured, the team rules. Paging goes through
 * findPage, which reuses one FindResponse, and each loaded page updates the member count in the
 * header from the page's rowCount. The share button passes the stored shop name, invite code and
 * shop number to the share helper.
 */
package com.pridadex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.adapter.TeamAdapter;
import com.pridadex.model.AppConfig;
import com.pridadex.model.Page;
import com.pridadex.model.Team;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/****************/
//我的战队
/****************/
@EActivity(R.layout.activity_team)
public class TeamActivity extends BaseActivity {
	@ViewById
	PullToRefreshListView pl_list;
	@Pref
	MyPref_ pref;
	@App
	MyApplication app;

	private TeamAdapter adapter;
	private View vw_footer;
	private TextView tv_person;

	/**
	 * -1 means no count has been shown yet, so the first loaded page always writes the header
	 * text.
	 */
	private int personNum=-1;//战队总人数

	@AfterViews
	public void init() {
		// Footer view carrying the empty-team message, passed into FindResponse.
		vw_footer = MyUtils.getInstance().getFootView(this, false,"你还没有战队成员,赶紧邀请好友加入吧!");

		View headView = getLayoutInflater().inflate(R.layout.activity_team_head, null);
		initView(headView);
		adapter = new TeamAdapter(this);
		MyUtils.getInstance().initListView(pl_list, adapter, this);
		// The header sits above the team rows inside the refreshable ListView.
		pl_list.getRefreshableView().addHeaderView(headView);
		pl_list.onRefreshComplete();
	}

	private void initView(View headView){
		tv_person=(TextView)headView.findViewById(R.id.tv_person);
		MyUtils.getInstance().setImage(pref.avatar().get(),(ImageView) headView.findViewById(R.id.iv_avatar),MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));		
		((TextView) headView.findViewById(R.id.tv_shopName)).setText(pref.shopName().get()+"的战队");
		((TextView) headView.findViewById(R.id.tv_shopNum)).setText("我的邀请码:"+pref.shopNum().get());
		TextView tv_tip=(TextView)headView.findViewById(R.id.tv_tip);
		AppConfig config=app.getAppConfig();
		// The rules only show when the app config exists and has non-empty team rule text.
		// Otherwise tv_tip keeps the visibility set in its layout.
		if(config!=null && !TextUtils.isEmpty(config.getTeam_rule_info())){
			tv_tip.setVisibility(View.VISIBLE);
			// The regex matches the literal token $n$ and the replacement produces a newline, so
			// each $n$ becomes a line break.
			tv_tip.setText(MyUtils.getInstance().ToDBC(config.getTeam_rule_info().replaceAll("\\$n\\$","\\\n")));
		}
	}

	@Override
	public void findPage(int page) {
		// Created once on the first page request and reused for later pages and refreshes.
		if (lrr == null)
			lrr = new FindResponse(this, pl_list, adapter, vw_footer);
		MyUtils.getInstance().findPageByGet(this, lrr,UrlUtils.getInstance().URL_GETCHILDS(),
				new RequestParams("pageNo",page), page, pl_list);
	}

	@Click(R.id.tv_share)
	public void click(View view) {
		MyUtils.getInstance().shareApp(app, view, this, pref.shopName().get(), pref.inviteCode().get(), pref.shopNum().get());
	}

	private class FindResponse extends ListRefreshResponse {
		public FindResponse(Context context, PullToRefreshListView pl_list,
				ArrayAdapter<Team> adapter, View vw_footer) {
			super(context, Team.class, pl_list, adapter, vw_footer);
		}

		@Override
		protected void onPageLoaded(JSONObject jsonObject, Page page) {
			int num=page.getRowCount();
			// Example: a rowCount of 12 on the first page sets the text and stores 12. A later
			// page reporting 12 leaves the view alone, while 13 rewrites it.
			if(personNum==-1 || personNum != num){
				tv_person.setText("战队成员（"+num+"名）");
				personNum=num;
			}
		}
	}
}
