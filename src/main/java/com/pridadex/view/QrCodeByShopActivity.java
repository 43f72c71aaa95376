/*
 * Shows the shop's QR card: a circular avatar, the shop name with a fixed resource suffix and a QR
 * code that encodes the url extra. The avatar and the shop name both come from preferences. Saving
 * and sharing to WeChat Moments pass the ll_copy layout to the inherited saveQrCode. Save passes
 * null as the platform and sharing passes WechatMoments.NAME, and both use the stored shopId plus
 * ".jpg" as the file name.
 */
package com.pridadex.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

@EActivity(R.layout.activity_qrcode_shop)
public class QrCodeByShopActivity extends QrActivity {
	@Pref
	MyPref_ pref;
	
	@StringRes
	String shopNameLast;
	
	@ViewById
	ImageView iv_avatar;
	@ViewById
	TextView tv_shopName;
	@ViewById
	ImageView iv_qrCode;
	@ViewById
	LinearLayout ll_copy;
	
	@Extra
	String url;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QrCodeByShopActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QrCodeByShopActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@AfterViews
	public void init(){
		// Unlike the product card, the avatar URL here comes from preferences and not from an
		// extra.
		MyUtils.getInstance().setCircleImage(pref.avatar().get(),iv_avatar);
		String name=pref.shopName().get()+shopNameLast;
		tv_shopName.setText(name);
		
		// 262 is the size given to generateQRCode, larger than the 150 used on the product card.
		generateQRCode(iv_qrCode,url,262);
	}
	
	@Click({R.id.ll_save,R.id.ll_moment})
	public void click(View view){
		switch (view.getId()) {
		case R.id.ll_save://保存到本地
			// The file name depends only on the stored shop id, so a shop id of 7 gives 7.jpg for
			// both buttons.
			saveQrCode(ll_copy, null,pref.shopId().get()+ ".jpg");
			break;
		case R.id.ll_moment://分享到朋友圈
			saveQrCode(ll_copy, WechatMoments.NAME, pref.shopId().get()+ ".jpg");
			break;
		default:
			break;
		}
	}
}
