/*
 * Shows the recommended-products tab as a pull-to-refresh grid topped by a header view that holds
 * a banner pager, three promo images and three shortcut buttons. Once the views are injected, init
 * inflates the header, adds it to the grid and passes the fragment to ShopRecommendService.init.
 * The IShopRecommend methods here (getGrid, setHeadData, updateCartNum) are how this fragment
 * hands its grid over, receives header JSON and passes cart counts on. Pulling down loads page 1
 * and pulling up loads the page after the last one loaded. Each page's cart count is forwarded to
 * the IVcatShop host, so setIfe must run before any page or cart update arrives.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.ui.ChatMainActivity_;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IShopRecommend;
import com.pridadex.interfaces.IVcatShop;
import com.pridadex.model.ImageInfo;
import com.pridadex.model.Page;
import com.pridadex.model.Product;
import com.pridadex.service.ShopRecommendService;
import com.pridadex.utils.GridRefreshResponse;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyImagePager;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.OfficerActivity_;
import com.pridadex.view.VActActivity_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_shop_recommend)
public class ShopRecommendFragment extends Fragment implements IShopRecommend,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	@App
	MyApplication app;
	@ViewById
	PullToRefreshGridView pl_grid;
	@Bean
	ShopRecommendService service;
	@Pref
	MyPref_ pref;
	/**
	 * String resource injected by field name, used below as the action of the local broadcast sent
	 * after opening the V activity screen.
	 */
	@StringRes
	String intent_dis;

	/* 头部视图 */
	private View headView;
	/**
	 * Kept so the second promo image's click can build a product URL; it stays null until
	 * setHeadData runs, which is why that click checks it first.
	 */
	private JSONObject headData;
	private ImageView headImg1, headImg2, headImg3;
	public MyImagePager mp_image;

	/**
	 * Created on the first findPage call and then reused, so its page number carries across
	 * pull-ups.
	 */
	private GridRefreshResponse lrr;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopRecommend");
		// Restarts the banner pager's callback, paired with cancelCallback in onPause; mp_image is
		// set by initView during init, so it must have run before this.
		mp_image.setCallback();
	}

	@Override
	public void onPause() {
		super.onPause();
		mp_image.cancelCallback();
		MobclickAgent.onPageEnd("ShopRecommend");
	}
	
	private IVcatShop ife;
	public void setIfe(IVcatShop ife) {
		this.ife = ife;
	}

	@Override
	public void updateCartNum(int cartNum) {
		// Needs setIfe to have been called, since ife is used without a null check.
		ife.updateCartNum(cartNum);
	}

	// 初始化方法
	@AfterViews
	public void init() {
		initView();
		// Must follow initView, which is where headView is created.
		pl_grid.getRefreshableView().addHeaderView(headView);
		service.init(this);
	}

	@Override
	public PullToRefreshGridView getGrid() {
		return pl_grid;
	}

	// 商品点击方法
	@ItemClick(R.id.gridview)
	public void itemClick(int position) {
		// The header row takes one cell per column before the products.
		service.getAdapter().itemClick(position - pl_grid.getRefreshableView().getNumColumns());
	}

	// 对头部视图试图进行初始化
	private void initView() {
		// Inflated against the grid so its layout params resolve, but with attachToRoot false
		// because the grid receives it through addHeaderView.
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_shop_recommend_head,
				pl_grid.getRefreshableView(), false);
		headImg1 = (ImageView) headView.findViewById(R.id.iv_head_img1);
		headImg2 = (ImageView) headView.findViewById(R.id.iv_head_img2);
		headImg3 = (ImageView) headView.findViewById(R.id.iv_head_img3);
		// Height is half the window width, giving a 2:1 image (a 1080px-wide screen gives 540px);
		// the one params object is shared by all three images.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, MyUtils.getInstance().getWindowWidth(getActivity()) / 2);
		headImg1.setLayoutParams(lp);
		headImg2.setLayoutParams(lp);
		headImg3.setLayoutParams(lp);
		mp_image = (MyImagePager) headView.findViewById(R.id.mp_image);
		//获取屏幕宽度，并根据宽度设置图片的宽高比
		int windowWidth = MyUtils.getInstance().getWindowWidth(getActivity());
		mp_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, windowWidth/2));

		// 初始化各按钮点击事件
		headView.findViewById(R.id.ll_shop).setOnClickListener(this);
		headView.findViewById(R.id.ll_friends).setOnClickListener(this);
		headView.findViewById(R.id.ll_officer).setOnClickListener(this);
		headImg1.setOnClickListener(this);
		headImg2.setOnClickListener(this);
		headImg3.setOnClickListener(this);
	}

	// 为头部视图关联数据
	@Override
	public void setHeadData(JSONObject headData) {
		this.headData = headData;
		// Expects the keys groupbuy, selection and leroy, each holding a url, plus a vcatList
		// array that is parsed into ImageInfo items for the pager.
		MyUtils.getInstance().setImage(headData.getJSONObject("groupbuy").getString("url"), headImg1, R.drawable.image_def);
		MyUtils.getInstance().setImage(headData.getJSONObject("selection").getString("url"), headImg2, R.drawable.image_def);
		MyUtils.getInstance().setImage(headData.getJSONObject("leroy").getString("url"), headImg3, R.drawable.image_def);
		mp_image.initImage(JSONObject.parseArray(headData.getString("vcatList"), ImageInfo.class), getActivity());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String url;
		switch (v.getId()) {
		case R.id.ll_shop: // 返回精品买手店
			MyUtils.getInstance().startActivity(getActivity(),
					OfficerActivity_.class);
			break;
		case R.id.ll_friends: // 跳转到聊天界面
			if (ChatHelper.getInstance().isLoggedIn()) {
				MyUtils.getInstance().startActivity(getActivity(),
						ChatMainActivity_.class);
			} else
				Prompt.showToast(getActivity(), "聊天正在登录中，请稍后再试");
			break;
		case R.id.ll_officer: // 跳转到V活动界面
			intent = new Intent(getActivity(), VActActivity_.class);
			MyUtils.getInstance().startActivity(getActivity(), intent);
			// After opening the screen, clears the hasNewAct flag and broadcasts intent_dis with
			// type 0 and isVisible false.
			pref.hasNewAct().put(false);
			intent = new Intent();
			intent.putExtra("type", 0);
			intent.putExtra("isVisible", false);
			intent.setAction(intent_dis);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					intent);
			break;
		case R.id.iv_head_img1: // 开启分享团
			service.startNewActivity("groupbuy");
			break;
		case R.id.iv_head_img2: // 跳转到h5商品详情
			if (headData != null) {
				JSONObject jo_selection = headData.getJSONObject("selection")
						.getJSONObject("code");
				// Example: selection.code with type 1 and productId 42 gives h5Url +
				// "/goods.html?type=1&productId=42".
				url = UrlUtils.getInstance().h5Url
						+ "/goods.html?type="
						+ jo_selection.getString("type")
						+ "&productId="
						+ jo_selection.getString("productId");
				MyUtils.getInstance().startWebView(getActivity(), url);
			}
			break;
		case R.id.iv_head_img3: // 开启乐友小屋
			service.startNewActivity("leroy");
			break;
		default:
			break;
		}
	}

	//对Vcat精选进行翻页查询
	public void findPage(int pageNo) {
		if (lrr == null)
			lrr = new ListResponse(getActivity(), Product.class, pl_grid,
					service.getAdapter());
		Map<String, String> params = new HashMap<>();
		params.put("pageNo", pageNo+"");
		// Sends pageNo as a string, e.g. 3 becomes "3"; the category is always "recommend" for
		// this tab.
		params.put("categoryId", "recommend");
		MyUtils.getInstance().findPageByPost(getActivity(), lrr,
				UrlUtils.getInstance().URL_GETVCATSHOPPRODUCTLIST(), params,
				pageNo, pl_grid);
	}

	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		findPage(1);
	}

	//上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (lrr != null) {
			// Asks for the page after the last one loaded, e.g. page 3 after page 2; page 1 if
			// nothing has loaded yet.
			findPage(lrr.getPageNo() + 1);
		} else
			findPage(1);
	}

	/**
	 * An inner class, so it can reach the service's footer view and the ife host.
	 */
	private class ListResponse extends GridRefreshResponse {
		public ListResponse(Context context, Class cls, PullToRefreshGridView pl_grid,
				ArrayAdapter adapter) {
			super(context, cls, pl_grid, adapter, service.getVw_footer());
		}

		@Override
		protected void onPageLoaded(JSONObject js_data, Page page) {
			// fastjson's getIntValue gives 0 when cartCount is absent, so a missing count shows as
			// 0.
			ife.updateCartNum(js_data.getIntValue("cartCount"));
		}
	}
}
