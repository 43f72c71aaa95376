/*
 * Shows whether the user already belongs to a parent shop's community and lets them join one with
 * an invite code. On open, init reads the stored parentShopName and shows the success panel or the
 * fail panel. Submitting a code posts it to look up the parent shop, and a confirm dialog shows
 * that shop's name. Choosing to continue posts a join request with the same code. On success the
 * panels swap, the parent's username is saved to prefs, and the parent member is registered in
 * MyApplication.memberMap, so later visits open in the success state.
 */
package com.pridadex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.MyMember;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyResponseHandler2;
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
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_mine_validate)
public class MineValidateActivity extends BaseActivity {
	@App
	MyApplication app;
	@Pref
	MyPref_ pref;
	@ViewById
	EditText et_validate;
	@ViewById
	LinearLayout ll_success,ll_fail;
	@ViewById
	TextView tv_success_name;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MineValidateActivity");
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MineValidateActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		mActivity = this;

		String parentShopName = pref.parentShopName().get();
		// An empty or missing stored name counts as not joined, and only one of the two panels is
		// made visible here.
		if (!TextUtils.isEmpty(parentShopName)) {
			ll_success.setVisibility(View.VISIBLE);
			tv_success_name.setText("你已成功加入"+"\""+pref.parentShopName().get()+"\""+"的社群！");
		} else {
			ll_fail.setVisibility(View.VISIBLE);
		}
	}

	@Click(R.id.btn_validate)
	public void click(View v) {
		joinTeam((Button)v);
	}

	private void joinTeam(final Button view) {
		// The code is trimmed, so a code of only spaces is rejected by the empty check like a
		// blank one.
		final String shopNum = et_validate.getText().toString().trim();
		if(TextUtils.isEmpty(shopNum)){
			Prompt.showToast(MineValidateActivity.this, "邀请码不能为空");
		}else{
			MyUtils.getInstance().closeKeyboard(MineValidateActivity.this);
			// The button is disabled before the lookup so repeated taps don't fire duplicate
			// requests, and it is handed to the response handler through its constructor.
			view.setClickable(false);
			Prompt.showLoading(MineValidateActivity.this);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("inviteCode",shopNum );
			HttpUtils.post(MineValidateActivity.this, UrlUtils.getInstance().URL_GETPARENTSHOP(), jsonObject, new GetParentResponse(MineValidateActivity.this, shopNum, view));
		}
	}
	//获取上级分店名称
	private class GetParentResponse extends MyResponseHandler {
		/**
		 * Carries the entered code from the lookup through to the dialog, so the join request uses
		 * exactly the code the user confirmed.
		 */
		private String shopNum;
		public GetParentResponse(Context context, String shopNum, Button view) {
			super(context,view);
			this.shopNum = shopNum;
		}
		@Override
		public void successMethod(org.json.JSONObject response ) {
			// optString with a "" default means a reply without parentShopName still opens the
			// dialog, just with an empty shop name.
			Prompt.confirm(MineValidateActivity.this,"您的邀请码来自：" + response.optString("parentShopName", "") + "的小店", "重新填写", "继续验证", new DialogClick(shopNum));
		}
	}
	private class DialogClick implements View.OnClickListener {
		private String shopNum;
		public DialogClick(String shopNum) {
			this.shopNum = shopNum;
		}
		@Override
		public void onClick(View v) {
			// The dialog is closed for either button; tv_bt2 goes on to the join request, while
			// tv_bt1 only closes it and leaves the typed code for editing.
			Prompt.hideView();
			switch (v.getId()) {
			case R.id.tv_bt2 :
				Prompt.showLoading(MineValidateActivity.this);
				Map<String,String> params = new HashMap<String, String>();
				// The lookup sent the code as JSON under "inviteCode", but the join request sends
				// it as a form field named "shopNum".
				params.put("shopNum", shopNum);
				HttpUtils.post(MineValidateActivity.this, UrlUtils.getInstance().URL_JOINTEAM(), params, new AddParentResponse(MineValidateActivity.this));
				break;
			case R.id.tv_bt1 :
				break;
			}
		}
	}
	//发起加入社群请求
	private class AddParentResponse extends MyResponseHandler2 {
		public AddParentResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject response) {
			// Both panels are set explicitly because this screen may have opened showing the fail
			// panel.
			ll_fail.setVisibility(View.GONE);
			ll_success.setVisibility(View.VISIBLE);

			et_validate.setText("");
			MyMember parentMember = response.getObject("data", MyMember.class);
			tv_success_name.setText("你已成功加入"+"\""+parentMember.getUsername()+"\""+"的社群！");
			// Persisting the name makes the next init take the success branch.
			pref.parentShopName().put(parentMember.getUsername());
			//装index=p的数据结构，方便获取
			parentMember.setIsParent(true);
			// The same object is stored under the fixed key "p" and under its huanid, so a lookup
			// by either key returns the parent.
			MyApplication.memberMap.put("p", parentMember);
			MyApplication.memberMap.put(parentMember.getHuanid(), parentMember);
		}
	}
}
