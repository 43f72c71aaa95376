/*
 * Coupon list screen with a type filter and a sort filter that share one popup and one radio
 * group. The presenter fills the group through fillFilterItems, and each button carries its JSON
 * item. Checking a button updates the tab text and the presenter's type or sort id, closes the
 * popup and starts a refresh on the list. A separate scope switch sets scope "3" or "4" and also
 * refreshes, while pull-down and pull-up map to refresh(1) and loadMore.
 */
package com.pridadex.view;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.iview.VcatCouponView;
import com.pridadex.presenter.VcatCouponPresenter;
import com.pridadex.utils.ActivityNav;
import com.pridadex.utils.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class VcatCouponActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2, VcatCouponView {

	TextView typeText;
	TextView sortText;
	LinearLayout filterLayout;
	PullToRefreshListView listView;

	MyApplication application;
	VcatCouponPresenter presenter;

	// 过滤
	private View popupView;
	PopupWindow popupWindow;
	private RadioGroup radioGroup;
	private RadioGroup.LayoutParams itemParams;

	/**
	 * itemParams must exist before any filter items are built, and the popup must exist before the
	 * presenter is bound, because fillFilterItems and showPopup use both.
	 */
	public void init() {
		itemParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		initPopup();
		presenter.bind(this);
	}
	
	public void setPage(int page){
		presenter.setPage(page);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_type:
			presenter.showTypeFilter();
			break;
		case R.id.tv_sort:
			presenter.showSortFilter();
			break;
		}
	}

	private void initPopup() {
		popupView = getLayoutInflater()
				.inflate(R.layout.pop_vcat_all, null);
		radioGroup = (RadioGroup) popupView.findViewById(R.id.rg_type);
		radioGroup.setOnCheckedChangeListener(this);
		popupWindow = ActivityNav.createFilterPopup(this,
				popupView, popupView, listView,
				ActivityNav.dip2px(this, 300));
		popupView.findViewById(R.id.vw_sc).setOnClickListener(
				new CouponPopupClickListener2(this));
	}

	public void onFilterChecked(CompoundButton buttonView, boolean isChecked) {
		// Acts only on the newly checked button, so switching scope refreshes once and not also
		// for the button being unchecked. rb_all selects scope "3"; any other button selects "4".
		if(isChecked){
			if(buttonView.getId() == R.id.rb_all){
				presenter.setScope("3");
			} else {
				presenter.setScope("4");
			}
			listView.setRefreshing();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton itemBtn = (RadioButton) group
				.findViewById(checkedId);
		if (itemBtn != null) {
			JSONObject item = (JSONObject) itemBtn.getTag();
			// A missing type reads as 0, so such an item is treated as a sort option; every
			// non-zero type is a type option.
			if(item.optInt("type") == 0){
				// Only the first four characters of a sort name are shown; shorter names whole.
				String name = item.optString("name");
				sortText.setText(name.length() > 4 ? name.substring(0,4) : name);
				// The id defaults to an empty string when the item has none.
				presenter.setSortId(item.optString("id",""));
			} else {
				typeText.setText(item.optString("name"));
				presenter.setTypeId(item.optString("id",""));
			}
			popupWindow.dismiss();
			// Runs after the dismiss, so the list refresh starts with the popup already closed.
			listView.setRefreshing();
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
	public PullToRefreshListView getListView(){
		return listView;
	}

	@Override
	public void fillFilterItems(JSONArray array, boolean byType) {
		// The same group is reused for both filters, so the earlier items are removed first.
		radioGroup.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			RadioButton itemBtn = (RadioButton) getLayoutInflater().inflate(
					R.layout.activity_vcat_radio, null);
			itemBtn.setLayoutParams(itemParams);
			if (byType) {
				itemBtn.setText(presenter.formatName(item.optString("name", "")));
			} else {
				itemBtn.setText(item.optString("name", ""));
			}
			itemBtn.setTag(item);
			String itemId = item.optString("id", "");
			// A button is pre-checked when its id equals the presenter's current id for the same
			// filter; in the sort list, for example, only the current sort id is checked.
			if (!byType && itemId.equals(presenter.getSortId())) {
				itemBtn.setChecked(true);
			} else if (byType && itemId.equals(presenter.getTypeId())) {
				itemBtn.setChecked(true);
			}
			radioGroup.addView(itemBtn);
			// Runs once per item, so an empty array leaves the group empty and the popup not
			// shown.
			showPopup();
		}
	}

	public void showPopup() {
		// The popup drops down under the filter row while the list beneath plays the fade-out
		// animation.
		popupWindow.showAsDropDown(filterLayout);
		popupView.setVisibility(View.VISIBLE);
		popupView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.vcatall_pop_show));
		listView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.alphide));
	}
}
