/*
 * Settings screen with three checkboxes for new message notifications, sound and vibration. Each
 * checkbox is bound to a boolean in the chat_settings preferences, which ChatHelper reads for
 * every incoming message.
 */
package com.easemob.chat.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pridadex.R;
import com.pridadex.utils.MyUtils;

/**
 * 聊天设置：新消息通知、声音、震动，存在 chat_settings
 */
public class ChatSettingsActivity extends BaseActivity {
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("chat_settings", MODE_PRIVATE);
		LinearLayout page = buildPage("聊天设置");
		addSwitch(page, R.id.switch_notification, "新消息通知", "notification");
		addSwitch(page, R.id.switch_sound, "声音", "sound");
		addSwitch(page, R.id.switch_vibrate, "震动", "vibrate");
	}

	private void addSwitch(LinearLayout page, int id, String text, final String key) {
		CheckBox checkBox = new CheckBox(this);
		int padding = MyUtils.getInstance().dip2px(this, 14);
		checkBox.setPadding(padding, padding, padding, padding);
		checkBox.setId(id);
		checkBox.setText(text);
		// The default of true matches the defaults in ChatHelper, so a never-touched setting
		// counts as on in both places.
		checkBox.setChecked(settings.getBoolean(key, true));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved with apply, so the change takes effect at the next incoming message
				// without restarting anything.
				settings.edit().putBoolean(key, isChecked).apply();
			}
		});
		page.addView(checkBox);
	}
}
