/*
 * Pages through a fixed list of views and closes the hosting activity when a page is clicked. On a
 * RelativeLayout page, the click target is its tv_button if visible, otherwise the whole page.
 * Clicking tv_button first starts the login screen with the fromWelcome extra.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.MyUtils;
import com.pridadex.view.LoginActivity_;

import java.util.List;

public class WelcomeAdapter extends PagerAdapter implements View.OnClickListener{

	private List<View>  items;
	private Activity activity;
	private boolean fromAbout;
	
	public WelcomeAdapter(List<View> items,Activity activity,boolean fromAbout) {
		this.fromAbout=fromAbout;
		this.items=items;
		this.activity=activity;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removal only detaches the list's view, and instantiateItem re-adds the same object
		// later.
		if(items!=null&&items.size()>0&&position<items.size()){
			((ViewPager)container).removeView(items.get(position));
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(items.get(position), 0);
		View v=items.get(position);
		if(v instanceof RelativeLayout){
			TextView tv=(TextView)v.findViewById(R.id.tv_button);
			// Only one of the two gets this listener, so while the button is visible the page
			// itself is given no listener here.
			if(tv.getVisibility()==View.VISIBLE)
				tv.setOnClickListener(this);
			else
				v.setOnClickListener(this);
		}
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_button){
			Intent intent=new Intent(activity,LoginActivity_.class);
			intent.putExtra("fromWelcome", true);
			MyUtils.getInstance().startActivity(activity, intent);
		}
		// Runs for both click targets, so any page click closes the activity, after the login
		// screen is started if the button was hit.
		activity.finish();
	}
}
