/*
 * Base for chat screens that build their layout in code. buildPage creates a vertical page with a
 * title bar whose left area calls back, which finishes the activity, and makes that page the
 * content view.
 */
package com.easemob.chat.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easemob.easeui.widget.EaseTitleBar;
import com.pridadex.utils.MyUtils;

/**
 * 聊天页面的基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 标题栏返回（布局里 android:onClick="back"）
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 代码建页：标题栏（标题 R.id.title）加竖直内容区，返回内容区
	 */
	protected LinearLayout buildPage(String title) {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		EaseTitleBar titleBar = new EaseTitleBar(this);
		titleBar.setTitle(title);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		// The title bar is 48dp high, converted to pixels.
		page.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, MyUtils.getInstance().dip2px(this, 48));
		// The page is already the content view when it is returned, so subclasses add views below
		// the title bar through the returned layout.
		setContentView(page);
		return page;
	}
}
