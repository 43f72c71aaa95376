/*
 * Shows one of two static info screens, chosen by the "type" extra: 1 (also the default) shows the
 * deal layout with an underlined link, and 2 shows the shop-level layout built from the shopName
 * and level extras. Other values set no layout at all. Tapping a link opens a web view on a rules
 * page, chosen by which view was clicked.
 */
package com.pridadex.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

public class MyShopDetalActivity extends BaseActivity implements View.OnClickListener{
	@Override
	public void onResume() {
		super.onResume();
		//统计页面：打开页面
	    MobclickAgent.onPageStart("MyShopDetalActivity"); //统计页面
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		//统计页面：页面暂停
    	MobclickAgent.onPageEnd("MyShopDetalActivity");
    	MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra falls back to 1, the deal screen.
		int type = intent.getIntExtra("type", 1);
		switch (type) {
		case 1:
			setContentView(R.layout.activity_myshop_deal);
			((TextView) findViewById(R.id.tv_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			findViewById(R.id.tv_text).setOnClickListener(this);
			break;
		case 2:
			levelView(intent);
			break;
		// No content view is set here, so the activity shows no layout.
		default:
			break;
		}
	}
	
	
	/**
	 * Both the title text and the level icon come from intent extras; level is mapped to a
	 * drawable through getLevelResId.
	 */
	private void levelView(Intent intent){
		setContentView(R.layout.activity_myshop_level);
		((TextView) findViewById(R.id.tv_shopName)).setText(intent.getStringExtra("shopName")+"的V猫小店");
		((ImageView) findViewById(R.id.iv_level)).setImageResource(MyUtils.getInstance().getLevelResId(intent.getStringExtra("level")));
		findViewById(R.id.tv_shopLevel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String title;
		String url;
		if(v.getId()==R.id.tv_shopLevel){
			title="店铺等级评定规则";
			url=UrlUtils.getInstance().ruleUrl+"/shopLevel.html";
		}else{
			title="担保交易规则";
			url=UrlUtils.getInstance().ruleUrl+"/deal.html";
		}
		MyUtils.getInstance().startWebView(this,title, url);
	}

}
