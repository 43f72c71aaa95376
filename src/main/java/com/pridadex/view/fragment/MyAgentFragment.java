/*
 * Shows a shop's agent options. Once the views are injected, it requests the shop type from the
 * server, stores the VIP flag and chat id that the response carries, and recolors the buttons to
 * match. The click handling reads the same stored fields, so until the response arrives `isVIP` is
 * false and `huanId` is null, and the member, VIP and connect buttons do nothing. Page start and
 * end are reported to Umeng analytics from `onResume` and `onPause`.
 */
package com.pridadex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.easemob.chat.ui.UserProfileActivity_;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.AgentActivity_;
import com.pridadex.view.BaseFragment;
import com.pridadex.view.RevenueActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EFragment(R.layout.fragment_my_agent)
public class MyAgentFragment extends BaseFragment {
	@ViewById
	Button btn_connect,btn_member,btn_vip;
	@ViewById
	LinearLayout ll_not_vip;
	@Pref
	MyPref_ pref;
	/**
	 * Set only by the server response; it stays false until that response arrives, and it gates
	 * both the member and VIP buttons.
	 */
	boolean isVIP;
	/**
	 * `huanId` gates the connect button and its color; `optString` returns an empty string when
	 * the key is absent, which `TextUtils.isEmpty` treats the same as null.
	 */
	String huanId,shopId;
	/**
	 * Runs after AndroidAnnotations has injected the views, which `changeView` needs once the
	 * reply comes back.
	 */
	@AfterViews
	public void init(){
		loadData();
	}

	private void loadData(){
		Prompt.showLoading(getActivity());
		HttpUtils.post(getActivity(), UrlUtils.getInstance().URL_GETSHOPTYPE(), new AgentResponse(getActivity()));
	}

	/**
	 * Handles the shop-type reply; a missing `isVIP` key reads as false through `optBoolean`, so
	 * the screen falls back to the non-VIP look.
	 */
	private class AgentResponse extends MyResponseHandler{

		public AgentResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			MyUtils.getInstance().log(jsonObject.toString());
			isVIP = jsonObject.optBoolean("isVIP");
			huanId = jsonObject.optString("huanId");
			shopId = jsonObject.optString("shopId");
			// The views are updated only after all three fields are stored, because `changeView`
			// reads them.
			changeView();
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyAgent1");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyAgent1");
	}
	
	@Click({R.id.btn_connect,R.id.btn_member,R.id.btn_vip,R.id.btn_update})
	public void click(View v){
		switch (v.getId()) {
		case R.id.btn_update:
	  		MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), RevenueActivity_.class));
			break;
		case R.id.btn_connect:
			startToUserProfile();
			break;
		case R.id.btn_member:
			// Both agent screens open only for VIP shops; this button passes `agentType` 1 and the
			// VIP button passes 0 to the same activity.
			if(isVIP){
				Intent intent = new Intent(getActivity(), AgentActivity_.class);
				intent.putExtra("agentType", 1);
				MyUtils.getInstance().startActivity(getActivity(), intent);
			}
			break;
		case R.id.btn_vip:
			if(isVIP){
				Intent intent = new Intent(getActivity(), AgentActivity_.class);
				intent.putExtra("agentType", 0);
				MyUtils.getInstance().startActivity(getActivity(), intent);
			}
			break;
		default:
			break;
		}
	}
	
	public void startToUserProfile() {
		// Skipped while `huanId` is null or empty, which matches the gray background `changeView`
		// gives the connect button in that case.
		if(!TextUtils.isEmpty(huanId)){
  			Intent intent = new Intent(getActivity(),UserProfileActivity_.class);
  			intent.putExtra("huanId", huanId);
  			MyUtils.getInstance().startActivity(getActivity(), intent);
		}
	}
	
	/**
	 * A red selector marks a button whose click will act and a gray one marks a button that
	 * currently does nothing, mirroring the checks in `click`; `ll_not_vip` is shown only for
	 * non-VIP shops.
	 */
	private void changeView(){
		if(TextUtils.isEmpty(huanId)){
			btn_connect.setBackgroundResource(R.drawable.em_btn_gray1_selector);
		}else{
			btn_connect.setBackgroundResource(R.drawable.em_btn_red_selector);
		}
		if(isVIP){
			ll_not_vip.setVisibility(View.GONE);
			btn_member.setBackgroundResource(R.drawable.em_btn_red_selector);
			btn_vip.setBackgroundResource(R.drawable.em_btn_red_selector);
		}else{
			ll_not_vip.setVisibility(View.VISIBLE);
			btn_member.setBackgroundResource(R.drawable.em_btn_gray1_selector);
			btn_vip.setBackgroundResource(R.drawable.em_btn_gray1_selector);
		}
	}
	
}
