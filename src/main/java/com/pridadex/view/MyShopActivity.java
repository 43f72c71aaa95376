/*
 * Lists the products of the user's shop in a pull-to-refresh list. Two inflated headers sit above
 * the list: a banner with shop info, and a selection bar with a load-state toggle plus sort and
 * filter buttons. A pinned copy of that bar (rl_include with rg_load) is shown once the list
 * scrolls past the headers, and onScroll keeps both toggles in step. MyShopService holds the
 * filter state (product type, category, load type, sort type). findPage reads that state to post
 * each page request. Radio changes update the service and call setRefreshing to reload. A local
 * broadcast receiver refreshes the avatar, the name or the header when shop info changes.
 */
package com.pridadex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.MyShopAdapter;
import com.pridadex.interfaces.IMyShop;
import com.pridadex.model.Product;
import com.pridadex.service.MyShopService;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyGridView;
import com.pridadex.utils.MyPopupWindow;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_myshop)
public class MyShopActivity extends BaseActivity implements IMyShop,View.OnClickListener,RadioGroup.OnCheckedChangeListener,
PopupWindow.OnDismissListener,AbsListView.OnScrollListener{
	@ViewById
	PullToRefreshListView pl_list;
	@Bean
	MyShopService service;
	@ViewById
	ImageView iv_back;
	@App
	MyApplication app;
	@Pref
	MyPref_ pref;
	/**
	 * tv_orderBy2 is the sort label inside the list header, and tv_orderBy is the pinned one. A
	 * sort change writes the same text to both.
	 */
	private TextView tv_orderBy2,tv_shopName;
	private MyUtils myUtils;
	private View headView,headSelectView,vw_bg;
	private ImageView iv_head,iv_avatar;
	/**
	 * headSelectView_rg_load is the in-list load toggle and rg_load is the pinned toggle.
	 * rg_productType belongs to the filter popup and select_rg to the sort popup.
	 */
	private RadioGroup rg_productType,headSelectView_rg_load,select_rg;
	@ViewById
	RelativeLayout rl_include;
	@ViewById
	RadioGroup rg_load;
	@ViewById
	LinearLayout ll;
	private PopupWindow popupWindow;
	private RadioButton rb_sale_all;
	private LinearLayout ll_shareShop;
	@StringRes
	String shopNameLast;
	@ViewById
	TextView tv_select,tv_orderBy;
	@StringRes
	String intent_updateShopInfo;
	private MyReceiver myReceiver;
	@Override
	public void onResume() {
		super.onResume();
		//统计页面：打开页面
	    MobclickAgent.onPageStart("MyShopActivity"); //统计页面
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//统计页面：页面暂停
	    MobclickAgent.onPageEnd("MyShopActivity");
	    MobclickAgent.onPause(this);
	}

	/**
	 * Sort popup, kept separate from popupWindow, which is the category filter popup.
	 */
	private MyPopupWindow orderByPopupwindow;

	@AfterViews
	public void init(){
		iv_back.setOnClickListener(this);
		myUtils = MyUtils.getInstance();
		// The list is passed as the parent with attach set to false, so layout params are resolved
		// without adding the view; both headers are added explicitly a few lines later.
		headView = getLayoutInflater().inflate(R.layout.activity_myshop_head, pl_list.getRefreshableView(),false);
		headSelectView = getLayoutInflater().inflate(R.layout.activity_myshop_head_select, pl_list.getRefreshableView(),false);
		findViewById(R.id.tv_set).setOnClickListener(this);
		findViewById(R.id.tv_vcat).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		// initView looks up views inside both inflated headers, so it must follow the two inflate
		// calls.
		initView();
		pl_list.getRefreshableView().addHeaderView(headView);
		pl_list.getRefreshableView().addHeaderView(headSelectView);
		service.init(this,pl_list);
		// Builds both popups. onClick and onCheckedChanged dereference orderByPopupwindow,
		// select_rg and popupWindow, so this must run before any of those listeners can fire.
		initPopup();
		rg_load.setOnCheckedChangeListener(this);
		// A ListView holds a single scroll listener, so setting this activity here replaces any
		// other; onScroll and onScrollStateChanged pass the events on to pl_list.
		pl_list.getRefreshableView().setOnScrollListener(this);
		tv_select.setOnClickListener(this);
		tv_orderBy.setOnClickListener(this);
		
		//接收器
		myReceiver=new MyReceiver();
		myUtils.registerLocalBroadcast(this,intent_updateShopInfo, myReceiver);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
	}

	@Override
	public void setAdapter(MyShopAdapter adapter) {
		MyUtils.getInstance().initListView(pl_list, adapter,this);
	}

	@Override
	public void setHeadImage(String headImage) {
		myUtils.setImage(headImage, iv_head, R.drawable.image_def);
	}

	private void initView(){
		tv_orderBy2=(TextView) headSelectView.findViewById(R.id.tv_orderBy);
		iv_head=(ImageView) headView.findViewById(R.id.iv_head);
		iv_avatar=(ImageView) headView.findViewById(R.id.iv_avatar);
		//获取图片尺寸
		int windowWidth = myUtils.getWindowWidth(this);
		// The banner height is 28% of the window width, truncated by intValue. For example, a
		// width of 1080 gives 302.4, which becomes 302.
		int picBottom = new BigDecimal(windowWidth).multiply(new BigDecimal("0.28")).intValue();
		iv_head.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth,picBottom));
		//头像的位置
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_avatar.getLayoutParams();
		int imDp=myUtils.dip2px(this, 45);
		// The top margin puts the avatar 45dp above the banner's bottom edge so it overlaps the
		// edge. For example, if 45dp converts to 135 px, a 302 px banner gives a margin of 167.
		params.setMargins(myUtils.dip2px(this, 12),picBottom-imDp,0,0);
		
		headSelectView_rg_load=(RadioGroup) headSelectView.findViewById(R.id.rg_load);
		headSelectView_rg_load.setOnCheckedChangeListener(this);
		//点击预览
		headView.findViewById(R.id.ll_previewShop).setOnClickListener(this);
		//店铺名称
		tv_shopName=(TextView) headView.findViewById(R.id.tv_shopName);
		tv_shopName.setText(pref.shopName().get()+shopNameLast);
		TextView tv_shopNum=(TextView) headView.findViewById(R.id.tv_shopNum);
		tv_shopNum.setText("全国第"+pref.shopNum().get()+"家小店");
		//小店设置
		iv_avatar.setOnClickListener(this);
		//头像
		MyUtils.getInstance().setImage(pref.avatar().get(), iv_avatar, R.drawable.image_def_z);
		//等级
		Drawable drawable = myUtils.getDrawable(this,myUtils.getLevelResId(pref.shopLevel().get()));
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
		// from its minimum size first or nothing is drawn.
		drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		tv_shopName.setCompoundDrawables(null, null,drawable,null);
		//分享小店
		ll_shareShop = (LinearLayout) headView.findViewById(R.id.ll_shareShop);
		ll_shareShop.setOnClickListener(this);
		//排序和筛选
		headSelectView.findViewById(R.id.tv_orderBy).setOnClickListener(this);
		headSelectView.findViewById(R.id.tv_select).setOnClickListener(this);
	}

	@Override
	public void findPage(int page) {
		// Every value is read from the service's current filter state, so changes made in the
		// popups or toggles take effect on the next refresh. The page number and load type are
		// sent as strings.
		JSONObject params=new JSONObject();
		params.put("pageNo",page+"");
		params.put("productType", service.getProductType());
		params.put("categoryId", service.getCategoryId());
		params.put("loadType", service.getLoadType()+"");
		params.put("sortType", service.getSortType());
		// The response handler is created only on the first call and then reused, so the
		// empty-list footer and the adapter it holds are fixed at that point.
		if(lrr==null){
			String message="你的小店还没有商品可售,快去发现更多好货吧";
			View vw_footer = MyUtils.getInstance().getFootView(this, false, message);
			lrr=new ListRefreshResponse(this,Product.class, pl_list, service.getAdapter(),vw_footer);
		}
		MyUtils.getInstance().findPageByPost(this, lrr, UrlUtils.getInstance().URL_GETMYSHOPPRODUCTS(), params, page,pl_list);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			service.back();
			break;
		case R.id.iv_search:
			Intent intent = new Intent(this, SearchActivity_.class);
			intent.putExtra("type", 2);
			MyUtils.getInstance().startActivity(this, intent);
			break;
		case R.id.tv_set:
		case R.id.iv_avatar:
			MyUtils.getInstance().startActivity(this, new Intent(this, MyShopSettingActivity_.class));
			break;
		case R.id.tv_vcat:
			MyUtils.getInstance().startActivity(this, VcatShopActivity_.class);
			finish();
			break;
		case R.id.ll_previewShop:
			MyUtils.getInstance().startWebView(this, "预览店铺", UrlUtils.getInstance().h5Url+"/store.html?shopId="+pref.shopId().get());
			break;
		case R.id.ll_shareShop:
			MyUtils.getInstance().shareShop(this,ll_shareShop,app.getCopywriteList(),pref.shopName().get(),pref.shopId().get(),pref.avatar().get(),pref.shopNum().get());
			break;
		case R.id.tv_orderBy:
			// The popup drops below whichever selection bar is visible: the in-list header while
			// the pinned bar is hidden, otherwise the pinned bar.
			if(rl_include.getVisibility()==View.GONE){
				orderByPopupwindow.showAsDropDown(headSelectView);
			}else{
				orderByPopupwindow.showAsDropDown(rl_include);
			}
			// The sort options and the dimmed background are animated in each time the popup
			// opens.
			select_rg.setVisibility(View.VISIBLE);
			select_rg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.vcatall_pop_show));
			vw_bg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.myshop_alpshow));
			break;
		case R.id.tv_select:
			service.select(popupWindow, ll, rg_productType);
			break;
		// tv_reset and tv_submit live in the filter popup built by initPopup. Submit dismisses the
		// popup before the service applies the chosen category.
		case R.id.tv_reset:
			rb_sale_all.setChecked(true);
			service.resetCategory();
			break;
		case R.id.tv_submit:
			popupWindow.dismiss();
			service.submit(rg_productType);
			break;
		// Tapping the dimmed area outside the sort options closes the sort popup.
		case R.id.vw_bg:
			orderByPopupwindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One handler serves rg_load, headSelectView_rg_load and select_rg. rb_loaded and
		// rb_unLoad map to load types 0 and 1; any other id is treated as a sort option from
		// select_rg, whose tag carries the sort type string.
		switch (checkedId) {
		case R.id.rb_loaded:
			service.setLoadType(0);
			pl_list.setRefreshing();
			break;
		case R.id.rb_unLoad:
			service.setLoadType(1);
			pl_list.setRefreshing();
			break;

		default:
			orderByPopupwindow.dismiss();
			RadioButton rb = (RadioButton) group.findViewById(checkedId);
			service.setSortType((String) rb.getTag());
			String string = rb.getText().toString();
			tv_orderBy2.setText(string);
			tv_orderBy.setText(string);
			// The refresh is posted to run 200 ms later on the UI thread, after the sort popup has
			// been told to dismiss.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					pl_list.setRefreshing();
				}
			}, 200);
			break;
		}
	}

	
	private void initPopup() {
		View popView = getLayoutInflater().inflate(R.layout.pop_shop,null);
		rg_productType=(RadioGroup) popView.findViewById(R.id.rg_productType);
		rb_sale_all=(RadioButton) popView.findViewById(R.id.rb_sale_all);
		//品牌
		popView.findViewById(R.id.tv_brand).setVisibility(View.GONE);
		popView.findViewById(R.id.gv_brand).setVisibility(View.GONE);
		//重置
		popView.findViewById(R.id.tv_reset).setOnClickListener(this);
		popView.findViewById(R.id.tv_submit).setOnClickListener(this);
		MyGridView gv_productType=(MyGridView) popView.findViewById(R.id.gv_productType);
		gv_productType.setBackgroundResource(R.drawable.shape_white);
		gv_productType.setAdapter(service.getCategoryAdapter());
		popupWindow = MyUtils.getInstance().initPopupWindow(this, popView);
		popupWindow.setOnDismissListener(this);
		
		
		//排序方式
		View popView2=getLayoutInflater().inflate(R.layout.pop_myshop_sorttype, null);
		select_rg=(RadioGroup) popView2.findViewById(R.id.rg_type);
		vw_bg = popView2.findViewById(R.id.vw_bg);
		service.appendView(select_rg);
		select_rg.setOnCheckedChangeListener(this);
		vw_bg.setOnClickListener(this);
		orderByPopupwindow = MyUtils.getInstance().initMyPopupWindow(this, popView2,select_rg,vw_bg,RelativeLayout.LayoutParams.FILL_PARENT);
		
	}

	@Override
	public void onDismiss() {
		// Fades ll back in whenever the filter popup closes.
		ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpshow));
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		pl_list.onScrollStateChanged(view, scrollState);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//实现滑动view监听
		pl_list.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
		// rl_include's visibility records which toggle is active, so each switch happens once per
		// crossing of index 2, not on every scroll event.
		int mode = rl_include.getVisibility();
		if(firstVisibleItem>=2&&mode==View.GONE){
			// The listener is detached while the checked state is copied across. Otherwise
			// setChecked would fire onCheckedChanged and start an extra refresh.
			rg_load.setOnCheckedChangeListener(null);
			((RadioButton) rg_load.getTouchables().get(service.getLoadType())).setChecked(true);
			rl_include.setVisibility(View.VISIBLE);
			rg_load.setOnCheckedChangeListener(this);
		}else if(firstVisibleItem<2&&mode==View.VISIBLE){
			headSelectView_rg_load.setOnCheckedChangeListener(null);
			((RadioButton) headSelectView_rg_load.getTouchables().get(service.getLoadType())).setChecked(true);
			rl_include.setVisibility(View.GONE);
			headSelectView_rg_load.setOnCheckedChangeListener(this);
		}
	}
	
	/**
	 * For request code 1, result code 5 removes the product at the returned position from the
	 * adapter; other results change nothing.
	 */
	@OnActivityResult(1)
	void onResult(int resultCode,@OnActivityResult.Extra int position) {
		switch (resultCode) {
		case 5:
			service.getAdapter().remove(service.getAdapter().getItem(position));
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press goes through service.back and is consumed; repeated key events
		// and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			service.back();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// 1 reloads the avatar and 2 the shop name, both from preferences; 3 asks the service
			// to reload the header. A missing extra reads as 0 and, like other values, is ignored.
			int type = intent.getIntExtra("type", 0);
			if(type==1){
				myUtils.setImage(pref.avatar().get(), iv_avatar, R.drawable.image_def_z);
			}else if(type==2){
				tv_shopName.setText(pref.shopName().get()+shopNameLast);
			}else if(type==3){
				service.loadHead();
			}
		}
		
	}
	
}
