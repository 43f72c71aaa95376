/*
 * Chat home screen: a title bar, three text entries opening the groups, notices and settings
 * screens, and a ConversationListFragment filling the rest of the page. onClick compares the
 * clicked view with the three stored entries.
 */
package com.easemob.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.EActivity;

/**
 * 聊天首页：群聊、系统通知、聊天设置入口，下面是会话列表
 */
@EActivity
public class ChatMainActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_groups, tv_notice, tv_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout page = buildPage("聊天");
		tv_groups = addEntry(page, "群聊");
		tv_notice = addEntry(page, "系统通知");
		tv_setting = addEntry(page, "聊天设置");
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.fragment_container);
		page.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, so adding it again would stack a second list.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ConversationListFragment()).commit();
	}

	private TextView addEntry(LinearLayout page, String text) {
		TextView entry = new TextView(this);
		int padding = MyUtils.getInstance().dip2px(this, 14);
		entry.setPadding(padding, padding, padding, padding);
		entry.setText(text);
		entry.setOnClickListener(this);
		page.addView(entry);
		return entry;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_groups)
			startActivity(new Intent(this, GroupsActivity.class));
		else if (v == tv_notice)
			startActivity(new Intent(this, NewFriendsMsgActivity.class));
		else if (v == tv_setting)
			startActivity(new Intent(this, ChatSettingsActivity.class));
	}
}
