/*
 * Lets the user pick between one and five suppliers from a list fetched from the server, then
 * submits the chosen ids. init loads the list into the adapter through GetListResponse. The submit
 * button joins the checked ids and posts them, either to bind suppliers or, when a guruId was
 * passed, to change that guru's suppliers. BindResponse then picks the exit path from visibleBtn
 * and token, and visibleBtn also decides whether the back key closes the screen.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.adapter.SelectBrandAdapter;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_select_brand)
public class SelectBrandActivity extends Activity {
	@App MyApplication app;
	@Pref MyPref_ pref;
	@Extra String token;
	@Extra String guruId;
	@Extra boolean visibleBtn;
	@ViewById ListView lv_list;
	@ViewById MyTitle mt_title;
	@ViewById TextView bt_submit,tv_tip;
	private SelectBrandAdapter adapter;
	
	
	@AfterViews
	public void init(){
		tv_tip.setText(textColor());
		mt_title.visibleBtn(visibleBtn);
		Prompt.showLoading(this);
		HttpUtils.get(this, UrlUtils.getInstance().URL_GETSUPPLIERLIST(), new GetListResponse(this));
	}
	
	@Click(R.id.bt_submit)
	public void click(View v){
		// Submit does nothing until the supplier list has arrived and the adapter exists.
		if(adapter != null){
			JSONArray types = adapter.getSelectChecked();
			int length = types.length();
			if(length == 0){
				Prompt.showToast(this, "至少选择1个品牌");
			} else if(length > 5){
				Prompt.showToast(this, "代理品牌数已超上线");
			}else{
				Prompt.showLoading(this);
				String supplierIds = null;
				// The ids are joined with commas in array order, so ids 3, 8 and 12 are sent as
				// supplierIds "3,8,12".
				for(int i=0;i<types.length();i++){
					String supplierId = types.optJSONObject(i).optString("id");
		             if(supplierIds==null){
		            	 supplierIds=supplierId;
		             }else{
		            	 supplierIds=supplierIds+","+supplierId; 
		             }
				}			 
				
				 Map<String, String> params = new HashMap<String, String>();
				 params.put("supplierIds", supplierIds);
			String url;
				// Without a guruId the bind endpoint is used. Otherwise the modify endpoint is
				// used, and guruId is added to the parameters.
				if(TextUtils.isEmpty(guruId)){
					url=UrlUtils.getInstance().URL_BINDSUPPLIER();
					}else{
					url=UrlUtils.getInstance().URL_MODIFYGURUANDSUPPLIER();
					params.put("guruId", guruId);
					}	

				HttpUtils.post(this, url,params, new BindResponse(this));
			}
			
		}
	}
	
	/**
	 * Colours the leading asterisk of the tip red and the rest black: the first span covers
	 * character 0, and the second covers character 1 to the end.
	 */
	private SpannableString textColor(){
		String tips = "*最多选择5种品牌！";
		SpannableString spanString = new SpannableString(tips);
		ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.revenue_font_red));
		ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.black));
		spanString.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span2, 1, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spanString;
	}
	
	/**
	 * Copies the array by serialising and reparsing it, and returns null if the reparse throws.
	 */
	private JSONArray copyArray(JSONArray array){
		JSONArray temp = null;
		try {
			temp = new JSONArray(array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	private class GetListResponse extends MyResponseHandler {

		public GetListResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject result) {
			// The reply's list array feeds the adapter, and visibleBtn is passed along with it.
			adapter = new SelectBrandAdapter(SelectBrandActivity.this, result.optJSONArray("list"), visibleBtn);
			lv_list.setAdapter(adapter);
		}
	}
	
	private class BindResponse extends MyResponseHandler {

		public BindResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject result) {
			// With visibleBtn set, the screen returns result 1 to its caller and closes. With a
			// token, it opens MainActivity_ carrying that token and finishes. Otherwise it sets
			// the app's guru type to 2 and closes.
			if(visibleBtn){
				Prompt.showToast(SelectBrandActivity.this, "修改成功");
				setResult(1);
				MyUtils.getInstance().finish(SelectBrandActivity.this);
			}
			else if(!TextUtils.isEmpty(token)){
				MyUtils.getInstance().startActivity(SelectBrandActivity.this,
						new Intent(SelectBrandActivity.this, MainActivity_.class)
								.putExtra("token", token));
				finish();
			}else{
				app.setGuruType(2);
				Prompt.showToast(SelectBrandActivity.this, "修改成功");
				MyUtils.getInstance().finish(SelectBrandActivity.this);
			}
					
	
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// When visibleBtn is false the back key is consumed without closing, so the screen is
			// left only through a successful submit.
			if(visibleBtn){
				MyUtils.getInstance().finish(this);
			}
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
