/*
 * Shows shipping tracking for one order. It fills the receiver fields from whichever source extra
 * was passed, then asks the server for the carrier and the tracking steps. loadData picks the
 * first non-null of order, myActivity and myOrder, sets the title and the view fields, and builds
 * the request map. init sends the request only if that map has entries, and otherwise just closes
 * the loading prompt. GetInfo then fills in the carrier logo, the carrier name and the tracking
 * list.
 */
package com.pridadex.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.ManagerOrder;
import com.pridadex.model.MyActivity;
import com.pridadex.model.MyOrder;
import com.pridadex.model.ProductPostInfo;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/****************/
//店主中心-物流信息页
/****************/
@EActivity(R.layout.activity_shopmanager_post)
public class ShopManagerPostInfoActivity extends BaseActivity {
	@ViewById
	LinearLayout ll_postList;
	@ViewById
	TextView tv_postNo, tv_receiveUserName, tv_postName, tv_receivePhoneNum,tv_receiveDetailAddress;
	@ViewById
	ImageView iv_postAvatar;
	@ViewById
	MyTitle mt_title;

	/**
	 * loadData checks the three extras in order: order first, then myActivity, then myOrder.
	 */
	@Extra
	ManagerOrder order;
	@Extra
	MyOrder myOrder;
	@Extra
	MyActivity myActivity;


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopManagerPostInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopManagerPostInfoActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		Prompt.showLoading(this);
		Map<String, String> params = loadData();
		// The map is empty when no extra is set, or when an activity record has no express code.
		// In that case the loading prompt opened above is closed and no request is sent.
		if(params.keySet().size() > 0)
			HttpUtils.post(this, UrlUtils.getInstance().URL_GETEXPRESSINFO(),
				params, new GetInfo(this));
		else Prompt.hideLoading();
	}

	private Map<String, String> loadData(){
		Map<String, String> params = new HashMap<String, String>();
		if (order !=null) {
			mt_title.setTitle("物流详情");
			// Both keys are put even when their values are null, so this branch always sends a
			// request.
			params.put("expressCode", order.getExpressCode());
			params.put("deliveryNum", order.getDeliveryNum());
			setView(order.getDeliveryNum(),order.getReceiveUserName(),order.getReceivePhoneNum(),
					order.getProvince()+order.getCity()+order.getDistrict()+order.getReceiveDetailAddress());
		}else if(myActivity !=null){
			mt_title.setTitle("我的V猫体验官");
			// Only this source checks the express code, so a record with no code still shows its
			// receiver details but queries nothing.
			if(!TextUtils.isEmpty(myActivity.getExpressCode())){
				params.put("expressCode", myActivity.getExpressCode());
				params.put("deliveryNum", myActivity.getDeliveryNum());
			}
			// This source supplies one ready-made address string instead of separate parts.
			setView(myActivity.getDeliveryNum(),myActivity.getReceiveUserName(),myActivity.getReceivePhoneNum(),
					myActivity.getAddress());
		}else if (myOrder !=null) {
			mt_title.setTitle("物流详情");
			params.put("expressCode", myOrder.getExpressCode());
			params.put("deliveryNum", myOrder.getDeliveryNum());
			setView(myOrder.getDeliveryNum(),myOrder.getReceiveUserName(),myOrder.getReceivePhoneNum(),
					myOrder.getProvince()+myOrder.getCity()+myOrder.getDistrict()+myOrder.getReceiveDetailAddress());
		}
		return params;
	}

	/**
	 * 填充地址初始数据
	 */
	private void setView(String deliveryNum,String userName,String phoneNum,String address){
		tv_postNo.setText("运单编号：" + deliveryNum);
		tv_receiveUserName.setText(userName);
		tv_receivePhoneNum.setText(phoneNum);
		tv_receiveDetailAddress.setText(address);
	}

	private class GetInfo extends MyResponseHandler2 {

		public GetInfo(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			// The expressInfo value is parsed into ProductPostInfo, and its logo, carrier name and
			// data list feed the three views below.
			ProductPostInfo info = JSONObject.parseObject(jsonObject.getString("expressInfo"),
					ProductPostInfo.class);
			MyUtils.getInstance().setImage(info.getLogoUrl(), iv_postAvatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
			tv_postName.setText("承运公司：" + info.getExpressName());
			MyUtils.getInstance().appendPostList(ShopManagerPostInfoActivity.this,info.getData(),true,ll_postList);
		}
	}
}
