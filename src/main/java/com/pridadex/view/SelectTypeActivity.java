/*
 * Lets the user pick one guru category from a list and bind it on the server, either on first
 * setup or when changing it later from the personal center (fromMine). Data comes from the
 * application's cached type array when fromMine and a cache exists, otherwise from a GET request;
 * createAdapter builds the list and, in fromMine mode, records the already-bound entry in
 * selectId. Submit checks the selection, skips the call if unchanged, asks for confirmation in
 * fromMine mode, then bind sends the request. BindResponse refreshes the cache and moves on to
 * brand selection or finishes, depending on whether the button read "下一步" (guru type 2).
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.adapter.SelectTypeAdapter;
import com.pridadex.interfaces.ISelectType;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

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

//选择分类页面
@EActivity(R.layout.activity_select_type)
public class SelectTypeActivity extends BaseActivity implements ISelectType{
	
	/**
	 * Shared application object; deleteCache and BindResponse write its cached type array, product
	 * category and guru type.
	 */
	@App
	MyApplication app;
	@ViewById
	ListView lv_list;
	@ViewById
	MyTitle mt_title;
	@ViewById
	TextView bt_submit,tv_tip;
	
	/**
	 * Passed on to the next screen only in the first-setup flow (fromMine false).
	 */
	@Extra
	String token;
	/**
	 * True when opened from the personal center; this selects the cache shortcut, the confirm
	 * dialog and the modify endpoint instead of the bind endpoint.
	 */
	@Extra
	boolean fromMine;
	@Pref
	MyPref_ pref;
	
	/**
	 * Id of the first entry with isBind 1, set by createAdapter only in fromMine mode; click
	 * compares against it to detect an unchanged choice.
	 */
	private String selectId;
	
	private SelectTypeAdapter adapter;
	
	@AfterViews
	public void init(){
		tv_tip.setText(textColor());
		
		// Outside fromMine mode the submit button stays as the layout defines it until
		// updateBtnText makes it visible.
		if(fromMine){
			mt_title.visibleBtn(true);
			bt_submit.setVisibility(View.VISIBLE);
		}
		//如果是从个人中心跳转过来并且缓存中的类别数据不为空，直接使用缓存，不访问网络
		if(fromMine&&app.getTypeArray()!=null){
			bt_submit.setVisibility(View.VISIBLE);
			JSONArray typeArray = null;
			try {
				// Re-parsing the cached array's string form gives the adapter a new JSONArray
				// instance instead of the cached object itself.
				typeArray = new JSONArray(app.getTypeArray().toString());
				createAdapter(typeArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returning here skips the loading dialog and network request.
			return;
		}
		Prompt.showLoading(this);
		// MyResponse.successMethod passes the response's "list" array to createAdapter.
		HttpUtils.get(this, UrlUtils.getInstance().URL_GURULIST(), new MyResponse(this));
	}
	
	@Click(R.id.bt_submit)
	public void click(View view){
		// The adapter is null until the list data arrives, so an early tap only shows a toast.
		if(adapter==null||adapter.getCount()==0){
			Prompt.showToast(this,"没有选择数据");
			return;
		}
		String guruId = adapter.getSelectCheckedId();
		if(TextUtils.isEmpty(guruId)){
			Prompt.showToast(this,"没有选择数据");
			return;
		}
		//从个人中心跳转过来的时候，只有选择的类别不等于之前的类别，才调用绑定方法，否则直接返回
		if(fromMine&&guruId.equals(selectId)){
			MyUtils.getInstance().finish(this);
			return;
		}
		//如果是从个人中心跳转过来的，先提醒
		if(fromMine){
			// The id and guru type are captured now, so MyClick acts on the selection made before
			// the dialog opened.
			Prompt.confirm(this,"更改达人类别后，您之前的商品将全部下架，确认更改？", "确定", "取消",new MyClick(guruId,adapter.getSelectGuruType()));
		}else{
			bind(guruId,(TextView) view);
		}
	}
	
	private void bind(String guruId,TextView btSubmit){
		// Disables the tapped view before the request; the same view is handed to BindResponse's
		// handler. In the confirm path this is the dialog button, not bt_submit.
		btSubmit.setClickable(false);
		Prompt.showLoading(this);
		RequestParams params = new RequestParams("guruId",guruId);
		// isNext is read from bt_submit's current text, which updateBtnText or createAdapter set
		// to "下一步" for guru type 2.
		HttpUtils.get(this, fromMine?UrlUtils.getInstance().URL_MODIFYGURU():UrlUtils.getInstance().URL_BINDGURU(), params,
				new BindResponse(this,guruId,bt_submit.getText().toString().equals("下一步"),btSubmit));
	}
	
	@Override
	public void updateBtnText(int guruType) {
		// Only guru type 2 leads to a brand-selection step; every other type gets "完成", e.g. type
		// 1 → "完成" → BindResponse isNext false.
		if(guruType==2){
			bt_submit.setText("下一步");
		}else{
			bt_submit.setText("完成");
		}
		if(bt_submit.getVisibility()==View.GONE) bt_submit.setVisibility(View.VISIBLE);
	}
	
	private void deleteCache(){
		// Stores the adapter's current array as the cached type list and clears the cached product
		// category.
		app.setTypeArray(adapter.getJsonArray());
		app.setProductCategory(null);
	}
	
	private SpannableString textColor(){
		String tip = "*达人类别对应商品类别，选择成为一类达人，则您能销售对应类别下的所有商品。建议根据个人爱好， 或者身边朋友的消费习惯来选择达人！";
		SpannableString spanString = new SpannableString(tip);
		ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.revenue_font_red));
		ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.font_gray));
		// Span [0,1) colors the leading asterisk red; [1,length) colors the rest gray.
		spanString.setSpan(span1, 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span2, 1, tip.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	
	private void createAdapter(JSONArray array){
		// -1 tells the adapter no row is preselected.
		int selectIndex = -1;
		//如果是从个人中心跳转过来的，查找已绑定的类别，记录其id并显示
		if(fromMine&&array!=null){
			boolean isNext = false;
			for(int i=0;i<array.length();i++){
				JSONObject object = array.optJSONObject(i);
				int isbind = object.optInt("isBind", 0);
				// Unbound entries are skipped and the loop breaks on the first bound one, so only
				// one entry can set selectId.
				if(isbind!=1){
					continue;
				}
				// A missing guruType defaults to 1, which yields "完成".
				int typeFlag = object.optInt("guruType",1);
				isNext = typeFlag==2;
				selectId = object.optString("id");
				selectIndex = i;
				break;
			}
			if(isNext){
				bt_submit.setText("下一步");
			}else{
				bt_submit.setText("完成");
			}
			bt_submit.setVisibility(View.VISIBLE);
		}
	
		adapter = new SelectTypeAdapter(this,array,selectIndex);
		lv_list.setAdapter(adapter);
	}
	
	private class MyClick implements View.OnClickListener{
		private String guruId;
		private int guruType;
		
		public MyClick(String id,int guruType){
			this.guruId = id;
			this.guruType = guruType;
		}
		
		@Override
		public void onClick(View v) {
			Prompt.hideView();
			// Only the dialog's tv_bt1 button acts; any other button just closes the dialog. Type
			// 2 does not call the server here: it refreshes the cache and hands guruId to
			// SelectBrandActivity_.
			if(v.getId()==R.id.tv_bt1&&guruType!=2){
				SelectTypeActivity.this.bind(guruId,(TextView) v);
			}else if(v.getId()==R.id.tv_bt1&&guruType==2){
				deleteCache();
				Intent intent = new Intent(SelectTypeActivity.this,SelectBrandActivity_.class);
				intent.putExtra("guruId", guruId);
				MyUtils.getInstance().startActivity(SelectTypeActivity.this, intent);
				finish();
			}
		}
	}

	private class MyResponse extends MyResponseHandler{

		public MyResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject object) {
			// optJSONArray yields null when "list" is absent; createAdapter then skips the
			// bound-entry search.
			JSONArray typeArray = object.optJSONArray("list");
			createAdapter(typeArray);
		}
		
	}
	
	private class BindResponse extends MyResponseHandler{

		private String guruId;
		private boolean isNext;
		
		public BindResponse(Context context,String id,boolean isNext,TextView btSubmit) {
			super(context,btSubmit);
			this.guruId = id;
			this.isNext = isNext;
		}

		@Override
		public void successMethod(JSONObject jsonobject) {
			
			// The cache is refreshed before any navigation.
			deleteCache();
			
			if(fromMine){
				Prompt.showToast(SelectTypeActivity.this,"修改成功");
				if(isNext){
					MyUtils.getInstance().startActivity(SelectTypeActivity.this, SelectBrandActivity_.class);
					finish();
				}else{
					// A non-next change in fromMine mode records guru type 1 in the application.
					app.setGuruType(1);
					MyUtils.getInstance().finish(SelectTypeActivity.this);
				}
			}else{

				if(isNext){
					// The first-setup flow forwards token to whichever screen comes next.
					MyUtils.getInstance().startActivity(SelectTypeActivity.this, new Intent(SelectTypeActivity.this,SelectBrandActivity_.class).putExtra("token", token));
				}else{
					MyUtils.getInstance().startActivity(SelectTypeActivity.this, new Intent(SelectTypeActivity.this,MainActivity_.class).putExtra("token", token));
				}
				finish();
			}
		}
	}
	
}
