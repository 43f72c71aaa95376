/*
 * Two-tab screen: agent details, plus a chat conversation list, in a ViewPager driven by a sliding
 * tab strip. The title bar has a back button and a "more" button that opens a popup with
 * invitation, chat settings and system notice entries. Clicks from the title bar and from the
 * popup all go through one onClick, told apart by view id. onPageSelected keeps currentFragment
 * and position in step with the visible tab.
 */
package com.pridadex.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.easemob.chat.ui.ChatSettingsActivity;
import com.easemob.chat.ui.ConversationListFragment;
import com.easemob.chat.ui.NewFriendsMsgActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.FragmentPagerAdapter;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.PagerSlidingTabStrip;
import com.pridadex.view.fragment.MyAgentFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_my_agent)
public class MyAgentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	@ViewById
	ViewPager view_pager;
	@ViewById
	EaseTitleBar et_title;
	@ViewById
	PagerSlidingTabStrip item_tab;
	@Pref
	MyPref_ pref;
	

	/**
	 * Starts as the agent fragment and then follows the selected page through onPageSelected.
	 */
	Fragment currentFragment;
	List<Fragment> fragmentList;
	PopupWindow popupWindow;
	List<String> fragmentTitles;
	int position;
	@AfterViews
	public void init(){
		// fragmentList and fragmentTitles are filled in the same order, so the title at index i
		// labels the fragment at index i.
		fragmentList=new ArrayList<Fragment>();
		fragmentTitles = new ArrayList<String>();
		currentFragment = new MyAgentFragment_();
		fragmentList.add(currentFragment);
		fragmentList.add(new ConversationListFragment());
		fragmentTitles.add("代理商信息");
		fragmentTitles.add("沟通记录");
		FragmentPagerAdapter adapter=new FragmentPagerAdapter(getSupportFragmentManager(), fragmentList,fragmentTitles);
		view_pager.setAdapter(adapter);
		item_tab.setViewPager(view_pager);
		// The page-change listener is set on the tab strip, which takes over the pager's callbacks
		// once setViewPager has been called.
		item_tab.setOnPageChangeListener(this);
		// With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
		view_pager.setOffscreenPageLimit(2);
		et_title.setLeftLayoutClickListener(this);
		et_title.setRightLayoutClickListener(this);
		et_title.setRightImageResource(R.drawable.em_more);
		popupWindow = new PopupWindow(this);
		View popView = getLayoutInflater().inflate(R.layout.pop_chat_setting, null);
		popupWindow.setContentView(popView);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable lets the focusable popup close on an outside touch or back press.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The VIP flag comes from a separately named SharedPreferences file rather than from pref;
		// if it is missing it defaults to false, and the invitation row is hidden.
		if(!getSharedPreferences(getString(R.string.SharedPreferencesName), MODE_PRIVATE).getBoolean("isVIP", false))
			popView.findViewById(R.id.ll_invitation).setVisibility(View.GONE);
		// The listener is attached even when the invitation row is hidden, which is harmless
		// because the row cannot be tapped.
		popView.findViewById(R.id.tv_invitation).setOnClickListener(this);
		popView.findViewById(R.id.tv_setting).setOnClickListener(this);
		popView.findViewById(R.id.tv_notice).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			MyUtils.getInstance().finish(MyAgentActivity.this);
			break;
		case R.id.right_layout:
			// The popup opens directly below the title bar's right layout.
			popupWindow.showAsDropDown(v);
			break;
		case R.id.tv_invitation:
			// The shop name, invite code and shop number are read from prefs each time, so they
			// reflect the latest stored values.
			MyUtils.getInstance().shareApp(MyApplication.getInstance(), v,MyAgentActivity.this, pref.shopName().get(), pref.inviteCode().get(), pref.shopNum().get());
			break;
		case R.id.tv_notice://系统通知
			MyUtils.getInstance().startActivity(MyAgentActivity.this, new Intent(this, NewFriendsMsgActivity.class));
			break;
		case R.id.tv_setting:
			MyUtils.getInstance().startActivity(MyAgentActivity.this, new Intent(this, ChatSettingsActivity.class));
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyAgentActivity");
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyAgentActivity");
		MobclickAgent.onPause(this);
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The pager position indexes fragmentList directly, matching the order used in init.
		currentFragment = fragmentList.get(position);
		this.position = position;

	}
}
