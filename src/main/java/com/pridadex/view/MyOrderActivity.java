/*
 * Order list with five tabs (all, unpaid, unsent, unreceived, unreviewed), each a fragment in
 * MyOrderFragmentPager and each mirrored by a radio button. A thin vw_index bar slides under the
 * active tab. The status extra (1–5) picks the starting tab. Checking a radio moves the pager, and
 * a pager selection checks the matching radio; both paths end in checkedChanged, which
 * re-initialises that tab's fragment with its 1-based status. Other screens report order changes
 * through a local broadcast on intent_list_pay, and MyReceiver applies them to the current tab's
 * list.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.MyOrderAdapter;
import com.pridadex.adapter.MyOrderFragmentPager;
import com.pridadex.interfaces.IMyOrder;
import com.pridadex.model.MyOrder;
import com.pridadex.utils.MyUtils;
import com.pridadex.view.fragment.MainMineFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_order)
public class MyOrderActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,IMyOrder{

	/**
	 * Action name of the local broadcast that MyReceiver listens for.
	 */
	@StringRes
	String intent_list_pay;
	//我的订单
	@Extra
	int status;
	
	@ViewById
	ViewPager vp_pager;
	
	private MyOrderFragmentPager fragmentPager;
	
	@ViewById
	View vw_index;
	/**
	 * One fifth of the window width; e.g. a 1080 px window gives a 216 px indicator.
	 */
	private int indexWidth;
	/**
	 * afterWidth is the indicator's current x offset and the start of its next animation;
	 * windowWidth scales page scroll pixels down to indicator pixels.
	 */
	private int afterWidth,windowWidth;
	/**
	 * While false, onPageScrolled ignores scrolling, so the initial position set in init isn't
	 * overwritten.
	 */
	private boolean isInit;
	private MyReceiver myReceiver;
	private Activity mActivity;

	/**
	 * Static so toAll can switch to the all tab without an instance; it holds the view of the
	 * latest resumed screen until that screen is destroyed.
	 */
	@ViewById
	static RadioButton rb_all;
	@ViewById
	RadioButton rb_unPay,rb_unSend,rb_unReceiving,rb_unReview;

	@Override
	public void onResume() {
		super.onResume();
		// Reassigned on every resume, so toAll acts on the screen most recently in front.
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		MobclickAgent.onPageStart("MyOrderActivity");
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyOrderActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(myReceiver);
		// Cleared only if the view belongs to this activity, so another open order screen keeps
		// its reference.
		if (rb_all != null && rb_all.getContext() == this) {
			rb_all = null;
		}
	}
	public static void toAll(){
		if (rb_all != null) {
			rb_all.setChecked(true);
		}
	}
	@AfterViews
	public void init(){
		mActivity = this;
		MainMineFragment.updateOrder = true;
		indexWidth = MyUtils.getInstance().getWindowWidth(MyOrderActivity.this) / 5;
		windowWidth = MyUtils.getInstance().getWindowWidth(this);
		
		myReceiver = new MyReceiver();
		MyUtils.getInstance().registerLocalBroadcast(mActivity, intent_list_pay, myReceiver);
		
		fragmentPager = new MyOrderFragmentPager(getSupportFragmentManager());
		vp_pager.setAdapter(fragmentPager);
		// A limit of 4 keeps all five tab fragments in memory.
		vp_pager.setOffscreenPageLimit(4);
		
			// Posted so it runs after layout; setting the starting tab also triggers
			// checkedChanged, and the pager listener is added only after that.
			vp_pager.post(new Runnable() {
				@Override
				public void run() {
					// Width is one tab; height is 3 dp converted to pixels.
					vw_index.setLayoutParams(new RelativeLayout.LayoutParams(indexWidth, MyUtils.getInstance().dip2px(mActivity, 3)));
					//第一页默认隐藏
					if(status==1){
						isInit = true;
					}else{
						// e.g. status 3 with indexWidth 216 gives 2 * 216 = 432 px.
						afterWidth = (status-1 )*indexWidth;
						TranslateAnimation ta = new TranslateAnimation(0, afterWidth, 0, 0);
						// The animation doesn't move the view's layout; fillAfter keeps the bar
						// drawn at the end offset.
						ta.setFillAfter(true);
						vw_index.startAnimation(ta);
					}
					switch (status) {
					case 1:
						rb_all.setChecked(true);
						break;
					case 2:
						rb_unPay.setChecked(true);
						break;
					case 3:
						rb_unSend.setChecked(true);
						break;
					case 4:
						rb_unReceiving.setChecked(true);
						break;
					case 5:
						rb_unReview.setChecked(true);
						break;
					}
					vp_pager.addOnPageChangeListener(MyOrderActivity.this);
				}
			});
	}

	@Click(R.id.rl_search)
	public void click(View view){
		Intent intent = new Intent(MyOrderActivity.this, SearchActivity_.class);
		intent.putExtra("type", 1);
		MyUtils.getInstance().startActivity(MyOrderActivity.this, intent);
	}
	@CheckedChange({R.id.rb_all,R.id.rb_unPay,R.id.rb_unSend,R.id.rb_unReceiving,R.id.rb_unReview})
	void checkedChanged(CompoundButton btn, boolean isChecked){
		if(isChecked){
			int position = 0;
			switch (btn.getId()) {
			case R.id.rb_all:
				position = 0;
				break;
			case R.id.rb_unPay:
				position = 1;
				break;
			case R.id.rb_unSend:
				position = 2;
				break;
			case R.id.rb_unReceiving:
				position = 3;
				break;
			case R.id.rb_unReview:
				position = 4;
				break;
			}
			selectFragment(position);
			// getFragment(position) is the tab's fragment; init receives the 1-based status, e.g.
			// tab 2 gives 3.
			fragmentPager.getFragment(position).init(position+1);
		}
	}
	private void selectFragment(int position) {
		// Skipping the current page avoids a redundant scroll when onPageSelected has just checked
		// this radio.
		if (vp_pager.getCurrentItem() != position) {
			vp_pager.setCurrentItem(position);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Returning without calling super means nothing is written to outState, so the framework
		// does not save view or fragment state for a later restore.
		return;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 完全滚动的第一页的positionOffsetPixels==0，在初始化方法中已调整，所以需要过滤掉
		if(!isInit && positionOffsetPixels==0){
			isInit = true;
		}else if(isInit){
			// Multiplying before dividing keeps integer precision; e.g. indexWidth 216,
			// windowWidth 1080, position 1, offset 540 px gives 108 + 216 = 324.
			int beginWidth = indexWidth*positionOffsetPixels/windowWidth + indexWidth*position;
			TranslateAnimation ta = new TranslateAnimation(afterWidth, beginWidth, 0, 0);
			ta.setFillAfter(true);
			vw_index.startAnimation(ta);
			// Stored so the next animation starts where this one ends.
			afterWidth = beginWidth;
		}
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			// Checking a radio fires checkedChanged, which re-initialises the fragment for this
			// page.
			rb_all.setChecked(true);
			break;
		case 1:
			rb_unPay.setChecked(true);
			break;
		case 2:
			rb_unSend.setChecked(true);
			break;
		case 3:
			rb_unReceiving.setChecked(true);
			break;
		case 4:
			rb_unReview.setChecked(true);
			break;
		}
	}
	
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// 根据订单状态分批移除
			if(vp_pager!=null){
				// Only the visible tab's adapter is updated; other tabs are not touched by the
				// broadcast.
				int tabIndex = vp_pager.getCurrentItem();
				String orderId = intent.getStringExtra("orderId");
				MyOrderAdapter adapter = fragmentPager.getOrderFragment(tabIndex).getAdapter();
				int type = intent.getIntExtra("type", 0);
				// Returns -1 when the order isn't listed; only a cancel (type 3) is handled in
				// that case, because it may carry a list of ids.
				int position = adapter.getPosition(orderId);
				if(position!=-1 || type==3){
					switch (type) {
					// 3取消，2删除，1退款，4收货，5评论, 7是退款申请成功
					case 1:
						// On the all tab the order stays and only its state changes, to 7; other
						// tabs remove it because it no longer fits their filter.
						if(tabIndex==0){
							adapter.getItem(position).setOrderType(7);
							adapter.notifyDataSetChanged();
						}else{	
							adapter.remove(adapter.getItem(position));
						}
						break;
					case 2:
						adapter.remove(adapter.getItem(position));
						break;
					case 3:	//其中一笔或多笔订单被取消
						// On the all tab, a cancel for an order that isn't listed changes nothing.
						if(tabIndex==0 && position!=-1){
							adapter.getItem(position).setOrderType(3);
							adapter.notifyDataSetChanged();
						}else if(tabIndex!=0){
							// The "ids" extra is parsed as a JSON array; when it is null or empty,
							// only the single orderId is removed.
							List<String> list = JSONArray.parseArray(intent.getStringExtra("ids"), String.class);
							if(list != null && list.size()!=0){
								for (String id : list) {
									int p = adapter.getPosition(id);
									if(p!=-1){
										adapter.remove(adapter.getItem(p));
									}
								}
							}else if(position!=-1){
								adapter.remove(adapter.getItem(position));
							}
						}
						break;
					case 4:
						if(tabIndex==0){
							// Receiving an order on the all tab marks it with state 5.
							adapter.getItem(position).setOrderType(5);
							adapter.notifyDataSetChanged();
						}else{
							adapter.remove(adapter.getItem(position));
						}
						break;
					case 5:
						if(tabIndex==0){
							// On the all tab a reviewed order stays and is flagged; other tabs
							// drop it.
							adapter.getItem(position).setIsReviewed(true);
							adapter.notifyDataSetChanged();
						}else{
							adapter.remove(adapter.getItem(position));
						}
						break;
					case 7:
						MyOrder myOrder = adapter.getItem(position);
						// Adds one to the order's refund count, whichever tab is shown.
						myOrder.setReFundcount(myOrder.getReFundcount()+1);
						break;
					}
				}
			}
		}
	}

}
