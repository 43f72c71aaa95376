/*
 * Shows a grid of background pictures and binds the one the user picks as the shop's background.
 * On start it requests the full picture list ("type" = "all") and hands the returned array to the
 * grid adapter. Tapping complete posts the selected item's imageId. When that succeeds it clears
 * the cached shop image, broadcasts a local update with type 3 and closes the screen. The adapter
 * field is shared by init, the click handler and both response handlers, so init must have run
 * before complete is tapped.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.ShopHeadGridAdapter;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.json.JSONObject;

@EActivity(R.layout.activity_myshop_headmanager)
public class MyShopHeadActivity extends BaseActivity {

	@App
	MyApplication app;
	@ViewById
	GridView gv_head;
	/**
	 * Broadcast action for shop-info updates; MyShopSettingActivity sends types 1 and 2 on the
	 * same action, and this screen sends type 3.
	 */
	@StringRes
	String intent_updateShopInfo;

	private ShopHeadGridAdapter adapter;

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyShopHeadActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyShopHeadActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		Prompt.showLoading(this);
		adapter = new ShopHeadGridAdapter(this);
		gv_head.setAdapter(adapter);
		// The single query parameter type=all asks for every background picture rather than a
		// filtered subset.
		RequestParams params = new RequestParams("type", "all");
		HttpUtils.get(this, UrlUtils.getInstance().URL_GETBGPICLIST(), params, new GetPicListResponse(this));
	}

	@Click(R.id.tv_complete)
	public void click(View button) {
		// The button is disabled before posting so repeated taps cannot send several bind
		// requests; it is then passed to the response handler's constructor.
		button.setClickable(false);
		Prompt.showLoading(this);
		Map<String, String> params = new HashMap<String, String>();
		// optString falls back to an empty string, so an item without an imageId still sends the
		// picList key, with an empty value.
		params.put("picList", adapter.getItem(adapter.getSelectPosition()).optString("imageId", ""));
		HttpUtils.post(this, UrlUtils.getInstance().URL_BINDBGPIC(), params, new BindBgResponse(this, (TextView) button));
	}

	private class GetPicListResponse extends MyResponseHandler {

		public GetPicListResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject obj) {
			// optJSONArray yields null when "list" is absent or not an array, and that null is
			// handed to refresh as is.
			adapter.refresh(obj.optJSONArray("list"));
		}

	}

	private class BindBgResponse extends MyResponseHandler {

		public BindBgResponse(Context context, TextView textView) {
			super(context, textView);
		}

		@Override
		public void successMethod(JSONObject obj) {
			Prompt.showToast(MyShopHeadActivity.this, "修改成功");
			app.setMyShopImage("");
			Intent it = new Intent();
			// Type 3 tells receivers of intent_updateShopInfo that the background image changed,
			// as opposed to avatar (1) or name (2).
			it.putExtra("type", 3);
			it.setAction(intent_updateShopInfo);
			// context is the one passed to the handler's constructor, which here is this activity.
			LocalBroadcastManager.getInstance(context).sendBroadcast(it);
			MyUtils.getInstance().finish(MyShopHeadActivity.this);
		}

	}

}
