/*
 * Shows a shop's recommended products in list cells with image, name, price and a styled
 * agent-profit amount. Each cell shows either a presale deadline or the agent count, plus hot and
 * sold-out markers. getPriceText builds the profit text by shrinking the currency sign and the
 * digits after the point. itemClick opens the product's web detail page for this shop.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.Product;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

public class ShopRecommendAdapter extends ArrayAdapter<Product> {
	private String shopId;
	private Activity activity;
	private int width;
	private int margin;

	public ShopRecommendAdapter(Activity activity,String shopId) {
		super(activity, 0);
		this.shopId = shopId;
		this.activity = activity;
		// Cell side is half the window width minus 14dp; for example, 1080px at 3x density gives
		// 540 - 42 = 498px, and the 6dp margin becomes 18px.
		width = MyUtils.getInstance().getWindowWidth(activity)/2 - MyUtils.getInstance().dip2px(activity, 14);
		margin = MyUtils.getInstance().dip2px(activity, 6);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_shop_recommend, parent, false);
			holdView.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holdView.tv_return = (TextView) convertView.findViewById(R.id.tv_return);
			holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holdView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holdView.iv_hot= (ImageView) convertView.findViewById(R.id.iv_hot);
			holdView.tv_presonNum = (TextView) convertView.findViewById(R.id.tv_presonNum);
			// Only the sold-out badge gets this square size and top-left margin; the image keeps
			// the size its layout gives it.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width, width);	
			layoutParams.setMargins(margin, margin, 0, 0);	
			holdView.tv_status.setLayoutParams(layoutParams);			
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		Product product = getItem(position);		
		MyUtils.getInstance().setImage(product.getMainUrl(), holdView.iv_image, MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
		holdView.tv_name.setText(MyUtils.getInstance().ToDBC(product.getName() ));//半角
		holdView.tv_price.setText("￥"+ product.getPrice().toString());		
		//设置代理利润
		holdView.tv_return.setText(TextUtils.concat("代理利润: ", getPriceText(product.getSaleEarningFund())));
		//设置参与人数
		holdView.tv_presonNum.setText("已有"+ product.getShelves() +"人代理该产品");

		// A non-empty deadline marks a presale product, so the deadline shows and the agent count
		// hides; otherwise the reverse. Both views are set either way so recycled cells stay
		// correct.
		if(!TextUtils.isEmpty(product.getDeadTime())){//预售产品
			holdView.tv_time.setVisibility(View.VISIBLE);
			holdView.tv_time.setText(product.getDeadTime());
			holdView.tv_presonNum.setVisibility(View.GONE);
		}else{
			holdView.tv_time.setVisibility(View.GONE);
			holdView.tv_presonNum.setVisibility(View.VISIBLE);
		}
		// The hot marker's visibility is set on every bind so a recycled cell does not keep the
		// previous product's marker.
		if(product.isHot()){
			holdView.iv_hot.setVisibility(View.VISIBLE);	
		}else holdView.iv_hot.setVisibility(View.GONE);
	
		
		// Inventory above zero hides the sold-out badge; zero or negative shows it.
		if(product.getInventory()>0  ){
			holdView.tv_status.setVisibility(View.GONE);
		}else 
			holdView.tv_status.setVisibility(View.VISIBLE);
		
		return convertView;
	}
	public void itemClick(int position){		
		// Only an empty adapter returns early here; a null product also opens nothing.
		if(getCount()==0)return;
		
		Product product = getItem(position);
		if(product !=null){
			MyUtils.getInstance().startWebView(activity, "商品详情", UrlUtils.getInstance().h5Url+
					"/goods.html?type=2&productId="+product.getId()+"&shopId="+shopId);
		}
	}
	private SpannableString getPriceText(String money) {
		// The currency sign at index 0 is shrunk to 80% of the normal size.
		SpannableString msp = new SpannableString("￥" + money);
		msp.setSpan(new RelativeSizeSpan(0.8f), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Index in money, which is one behind its index in msp because of the leading "￥"; pointIndex +
		// 2 in msp is the second digit after the point.
		int pointIndex = money.indexOf('.');
		// 0.xx /1.xx /10.xx
		if (pointIndex != -1) {
			// For "1.23", msp is "￥1.23", pointIndex is 1, and the span runs from 3 to 5,
			// shrinking "23". A value without a point, such as "10", keeps full-size digits.
			msp.setSpan(new RelativeSizeSpan(0.8f), pointIndex + 2, money
					.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return msp;
	}
	// ArrayAdapter缓存类
	private class HoldView {
		private ImageView iv_image;//左上图片
		private ImageView iv_hot;//右上 hot标签
		private TextView tv_name;//标题
		private TextView tv_price;//价格
		private TextView tv_return;//代理利润
		private TextView tv_time;//时间
		private TextView tv_presonNum;//代理人数
		private TextView tv_status;//售完标签 textview圆点背景
		
	}
	
}
