/*
 * Entry screen for shop management: three tappable rows each open the order, customer or
 * group-activity screen, and onResume/onPause report page views and time to Umeng analytics.
 */
package com.pridadex.view;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_shopmanager)
public class ShopManagerActivity extends BaseActivity {

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here must pair with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("ShopManagerActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopManagerActivity"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
	}
	
	@Click({R.id.ll_order,R.id.ll_custom,R.id.ll_group})
	public void click(View view){
		switch (view.getId()) {
		case R.id.ll_order:
			MyUtils.getInstance().startActivity(this, new Intent(this,ShopManagerOrderActivity_.class));
			break;
		case R.id.ll_custom:
			MyUtils.getInstance().startActivity(this, new Intent(this,ShopManagerCustomActivity_.class));
			break;
		case R.id.ll_group:
			MyUtils.getInstance().startActivity(this, new Intent(this,GroupActActivity_.class));
			break;
		// Ids other than the three registered rows are ignored.
		default:
			break;
		}
	}

}
