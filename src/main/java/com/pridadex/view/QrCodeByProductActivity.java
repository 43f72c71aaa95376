/*
 * Shows a product's QR card: the avatar image, the product name, the shop name read from
 * preferences with a fixed resource suffix, and a QR code built from the url extra. Both footer
 * buttons pass the rl_info layout to the inherited saveQrCode with a file name of productId plus
 * ".jpg". Save passes null as the platform and the moments button passes WechatMoments.NAME.
 */
package com.pridadex.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_qrcode_product)
public class QrCodeByProductActivity extends QrActivity {
	@Pref
	MyPref_ pref;
	
	@StringRes
	String shopNameLast;
	
	@ViewById
	ImageView iv_avatar;
	@ViewById
	TextView tv_name,tv_shopName;
	@ViewById
	ImageView iv_code;
	@ViewById
	RelativeLayout rl_info;
	
	@Extra
	String url,avatarUrl,productName,productId;
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name given here must match the one given to onPageEnd in onPause, so that the
		// analytics page span is closed.
		MobclickAgent.onPageStart("QrCodeByProductActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QrCodeByProductActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@AfterViews
	public void init(){
		// image_def_z is the placeholder handed to setImage together with avatarUrl.
		MyUtils.getInstance().setImage(avatarUrl,iv_avatar,R.drawable.image_def_z);
		tv_name.setText(productName);
		
		//获取店铺名称
		String shopName=pref.shopName().get()+shopNameLast;
		tv_shopName.setText(shopName);
		
		// 150 is the size argument given to generateQRCode; the shop card uses 262.
		generateQRCode(iv_code,url,150);
	}
	
	@Click({R.id.ll_save,R.id.ll_moment})
	public void click(View view){
		switch (view.getId()) {
		case R.id.ll_save://保存到本地
			// A product with id 42 is saved as 42.jpg, so saving the same product again reuses
			// that name.
			saveQrCode(rl_info, null, productId+ ".jpg");
			break;
		case R.id.ll_moment://分享到朋友圈
			saveQrCode(rl_info, WechatMoments.NAME, productId+ ".jpg");
			break;
		default:
			break;
		}
	}
}
