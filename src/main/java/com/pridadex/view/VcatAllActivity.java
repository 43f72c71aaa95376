/*
 * Filtered product list with four filter tabs that share one popup and one radio group. Tapping a
 * tab records which filter is open and asks the presenter to show it. Checking a radio button
 * sends its tag map and label to applyFilter and closes the popup, and on dismissal the recorded
 * tab is unselected. The filter codes are the same in click, setFilterText and onDismiss: 1 type,
 * 2 orderBy, 3 loadAble, 4 brand. Pull-down and pull-up go to the presenter as refresh(1) and
 * loadMore.
 */
package com.pridadex.view;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.iview.VcatAllView;
import com.pridadex.presenter.VcatAllPresenter;
import com.pridadex.utils.ActivityNav;
import com.pridadex.utils.FilterHelper;
import com.pridadex.utils.MyTitle;

import java.util.Map;

public class VcatAllActivity extends BaseActivity implements
		PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2,
		VcatAllView {

	VcatAllPresenter presenter;

	LinearLayout ll_title;
	RelativeLayout rl_list;
	PullToRefreshListView pl_list;
	MyTitle title;
	TextView typeText;
	TextView brandText;
	TextView orderByText;
	TextView loadAbleText;

	String dataParam;
	String categoryId;

	/**
	 * dataParam and categoryId are null unless the launching intent supplied them. typeGroup and
	 * popupWindow stay null until initPopup runs here, so a filter click before this passes a null
	 * group.
	 */
	public void loadList() {
		presenter.bind(this, pl_list, dataParam, categoryId);
		pl_list.setOnRefreshListener(this);
		initPopup();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_myshop:
			ActivityNav.startActivity(this, new Intent(this, MyShopActivity_.class));
			// This screen is finished after it starts the shop screen, so Back from there does not
			// return here.
			finish();
			break;
		case R.id.iv_cart:
			presenter.openCart();
			break;
		case R.id.tv_type:
			selectedFilter = 1;
			presenter.showFilter(typeGroup, 1, v);
			break;
		case R.id.tv_brand:
			selectedFilter = 4;
			presenter.showFilter(typeGroup, 4, v);
			break;
		case R.id.tv_loadAble:
			selectedFilter = 3;
			presenter.showFilter(typeGroup, 3, v);
			break;
		case R.id.tv_orderBy:
			selectedFilter = 2;
			presenter.showFilter(typeGroup, 2, v);
			break;
		}
	}

	// 过滤
	private View popupView;
	FilterHelper popupWindow;
	private RadioGroup typeGroup;
	/**
	 * Stays 0 until a tab is tapped; while it is 0, onDismiss changes no tab.
	 */
	private int selectedFilter;

	@Override
	public void showPopup() {
		// The popup drops down under the title row while the list beneath plays the fade-out
		// animation.
		popupWindow.showAsDropDown(ll_title);
		popupView.setVisibility(View.VISIBLE);
		popupView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.vcatall_pop_show));
		rl_list.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.alphide));
	}

	private void initPopup() {
		popupView = getLayoutInflater()
				.inflate(R.layout.pop_vcat_all, null);
		typeGroup = (RadioGroup) popupView.findViewById(R.id.rg_type);
		typeGroup.setOnCheckedChangeListener(this);
		popupWindow = ActivityNav.createFilterPopup(this,
				popupView, popupView, rl_list, ActivityNav.dip2px(this, 300));
		// Dismiss events go to onDismiss, which clears the highlighted tab.
		popupWindow.setOnDismissListener(this);
		popupView.findViewById(R.id.vw_sc).setOnClickListener(
				new BrandFilterClickListener2(this));
	}

	@Override
	public void setFilterText(int type, String text) {
		switch (type) {
		case 1:
			typeText.setText(text);
			break;
		case 2:
			orderByText.setText(text);
			break;
		case 3:
			loadAbleText.setText(text);
			break;
		case 4:
			brandText.setText(text);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is -1 when the group is cleared, which finds no button, so nothing is applied
		// or dismissed.
		RadioButton radioButton =(RadioButton) group.findViewById(checkedId);;
		if(radioButton != null){
			presenter.applyFilter((Map)radioButton.getTag(),radioButton.getText().toString());
			popupWindow.dismiss();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		presenter.refresh(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		presenter.loadMore();
	}

	@Override
	public void onDismiss() {
		// Uses the tab recorded at the last click; for example, after a brand tap (4) the brand
		// text is unselected.
		switch (selectedFilter) {
		case 1:
			presenter.setTabSelected(typeText, false);
			break;
		case 2:
			presenter.setTabSelected(orderByText, false);
			break;
		case 3:
			presenter.setTabSelected(loadAbleText, false);
			break;
		case 4:
			presenter.setTabSelected(brandText, false);
			break;
		}
	}
}
