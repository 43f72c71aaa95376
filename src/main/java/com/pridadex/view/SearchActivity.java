/*
 * Search entry screen with recent-search history. Type 1 searches orders and keeps its history in
 * orderHis; any other type uses shopHis. Each history is stored as a JSON list of strings.
 * appendViews rebuilds the history rows and a clear button from the stored list. A search saves
 * the term and opens SearchOrderActivity with the info and type. Returning with RESULT_OK rebuilds
 * the rows. saveHis runs in the background and changes the hisList that appendViews loaded.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

	@ViewById
	EditText et_searchInfo;
	@ViewById
	LinearLayout ll_his;
	@ViewById
	ImageView iv_delete;

	/**
	 * 44dp-high, full-width parameters for the clear-history button.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private int dp20;
	/**
	 * In-memory copy of the stored history, newest first, shared by appendViews and saveHis.
	 */
	private List<String> hisList;

	@Extra
	int type;

	@Pref
	MyPref_ pref;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity");
		// 使用友盟数据分析，手动跟踪页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchActivity");
		// 使用友盟数据分析，手动跟踪页面
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				MyUtils.getInstance().dip2px(mActivity, 44));
		dp20 = MyUtils.getInstance().dip2px(this, 20);
		if(type == 1)
			et_searchInfo.setHint("商品名称/收货人/电话");
		else
			et_searchInfo.setHint("商品名称");
		appendViews();
	}

	private void appendViews() {
		// Old rows are removed first, so each call rebuilds the list from the stored value.
		ll_his.removeAllViews();
		if (type == 1)
			hisList = JSONArray.parseArray(pref.orderHis().get(), String.class);
		else
			hisList = JSONArray.parseArray(pref.shopHis().get(), String.class);
		// When nothing is stored, neither history rows nor the clear button are added.
		if (hisList == null || hisList.size() == 0)
			return;
		TextView tv;
		for (String his : hisList) {
			tv = (TextView) mActivity.getLayoutInflater().inflate(
					R.layout.activity_search_textview, ll_his, false);
			tv.setText(his);
			// Status 1 rows carry their term; status 2 marks the clear button.
			tv.setOnClickListener(new MyClick(1,his));
			ll_his.addView(tv);
		}
		
		TextView btn = new TextView(this);
		btn.setTextColor(getResources().getColor(R.color.f787878));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		btn.setGravity(Gravity.CENTER);
		btn.setText("清空搜索历史");
		btn.setOnClickListener(new MyClick(2,null));
		btn.setBackgroundResource(R.drawable.shape_border_bottom);
		btn.setLayoutParams(layoutParams);
		ll_his.addView(btn);
	}

	@Click({R.id.tv_search, R.id.iv_left, R.id.iv_delete })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			String info = et_searchInfo.getText().toString();
			// 保存搜索历史
			saveHis(info);
			// saveHis runs in the background, so the search screen can open before saving is done.
			toActivity(info);
			break;
		case R.id.iv_left:
			MyUtils.getInstance().finish(this);
			break;
		case R.id.iv_delete:
			et_searchInfo.setText("");
			break;
		}
	}

	private void toActivity(String info) {
		Intent intent = new Intent(this, SearchOrderActivity_.class);
		intent.putExtra("info", info);
		intent.putExtra("type", type);
		MyUtils.getInstance().startActivityForResult(this, intent);
	}

	/**
	 * An empty term is ignored. An existing term moves to the front, and a new one is put first.
	 * When the list already holds 10, the item at index 9 is dropped before the insert, so it
	 * stays at 10. The whole list is then written back as JSON.
	 */
	@Background
	public void saveHis(String info) {
		if (TextUtils.isEmpty(info))
			return;
		if (hisList.size() == 0) {
			hisList.add(info);
		} else if (hisList.contains(info)) {
			hisList.remove(info);
			hisList.add(0, info);
		} else {
			if (hisList.size() >= 10) {
				hisList.remove(9);
				hisList.add(0, info);
			} else {
				hisList.add(0, info);
			}
		}
		if(type == 1)
			pref.orderHis().put(JSONObject.toJSONString(hisList));
		else
			pref.shopHis().put(JSONObject.toJSONString(hisList));
	}

	@AfterTextChange(R.id.et_searchInfo)
	void searchTextChanged(TextView tv) {
		String str = tv.getText().toString();
		// The delete icon is hidden while the field is empty and shown once it has text.
		if (TextUtils.isEmpty(str)) {
			iv_delete.setVisibility(View.INVISIBLE);
		} else {
			if (iv_delete.getVisibility() == View.INVISIBLE)
				iv_delete.setVisibility(View.VISIBLE);
		}
	}

	@OnActivityResult(1)
	void onResult(int result) {
		switch (result) {
		// RESULT_OK from the search screen rebuilds the rows so newly saved terms appear.
		case Activity.RESULT_OK:
			appendViews();
			break;
		}
	}

	private class MyClick implements View.OnClickListener {

		// 1搜索历史,2清空搜索历史
		private int status;
		private String msg;

		public MyClick(int type, String msg) {
			status = type;
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			// A history row fills the field, opens the search, then saves the term so it moves to
			// the front.
			if (status == 1) {
				et_searchInfo.setText(msg);
				toActivity(msg);
				saveHis(msg);
			} else {
				Prompt.showToast(mActivity, "已清空搜索历史");
				// Clearing stores "[]", and the rebuild then finds an empty list and adds no rows.
				if(type == 1)
					pref.orderHis().put("[]");
				else
					pref.shopHis().put("[]");
				appendViews();
			}
		}
	}
}
