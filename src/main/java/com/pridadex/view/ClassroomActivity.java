/*
 * Menu of four images, each opening MessageListActivity_ with a different articleType. The iv_1
 * entry also clears the hasNewBuy preference and broadcasts, under the intent_dis action, an
 * intent with type 1 and isVisible false before opening its list.
 */
package com.pridadex.view;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_classroom)
public class ClassroomActivity extends BaseActivity {
	@Pref
	MyPref_ pref;
	@StringRes
	String intent_dis;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassroomActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassroomActivity");
		MobclickAgent.onPause(this);
	}

	@Click({ R.id.iv_4, R.id.iv_3, R.id.iv_2, R.id.iv_1 })
	public void click(View view) {
		Intent intent = new Intent(this, MessageListActivity_.class);
		switch (view.getId()) {
		case R.id.iv_4:
			intent.putExtra("articleType", "TYPE_NEW_TUTORIAL");
			break;
		case R.id.iv_3:
			intent.putExtra("articleType", "TYPE_POPULAR_STORIES");
			break;
		case R.id.iv_2:
			intent.putExtra("articleType", "TYPE_MARKETING_STRATEGY");
			break;
		case R.id.iv_1:
			// The flag is cleared first and then a local broadcast is sent, so screens registered
			// for intent_dis receive type 1 with isVisible false.
			pref.hasNewBuy().put(false);
			Intent intent2 = new Intent();
			intent2.putExtra("type", 1);
			intent2.putExtra("isVisible", false);
			
			intent2.setAction(intent_dis);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					intent2);
			intent.putExtra("articleType", "TYPE_NOVICE");
			break;
		}
		// All four ids are bound to this handler, so the intent always has an articleType when it
		// starts.
		MyUtils.getInstance().startActivity(this, intent);
	}
}
