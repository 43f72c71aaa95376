/*
 * Lists a shop's presale products, each showing image, name, retail price, agent profit, agent
 * count, and either the deadline or an ended notice. A sold-out badge appears when inventory is
 * zero or less. Image and badge are squares sized once from the window width. itemClick opens the
 * product's web detail page for this shop.
 */
package com.pridadex.adapter;

import android.app.Activity;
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

/** 商店预售-adapter
 */
public class ShopPresellAdapter extends ArrayAdapter<Product> {
	private String shopId;
	private Activity activity;
	private int width;

	public ShopPresellAdapter(Activity activity,String shopId) {
		super(activity, 0);
		this.shopId = shopId;
		this.activity = activity;
		// Square side for image and badge is the window width minus 36dp; for example, a 1080px
		// screen at 3x density gives 1080 - 108 = 972px.
		width = MyUtils.getInstance().getWindowWidth(activity) - MyUtils.getInstance().dip2px(activity, 36);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_shop_presell, parent, false);
			holdView.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holdView.tv_return = (TextView) convertView.findViewById(R.id.tv_return);
			holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holdView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holdView.tv_presonNum = (TextView) convertView.findViewById(R.id.tv_presonNum);
			// Set only when a row is first inflated, so every row, recycled or not, keeps this
			// square size.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width, width);	
			// One LayoutParams object is shared by badge and image, so both always get the same
			// size.
			holdView.tv_status.setLayoutParams(layoutParams);
			holdView.iv_image.setLayoutParams(layoutParams);	
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		Product product = getItem(position);		
		MyUtils.getInstance().setImage(product.getMainUrl(), holdView.iv_image,MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
		holdView.tv_name.setText(MyUtils.getInstance().ToDBC(product.getName() ));//半角
		holdView.tv_price.setText("零售价:￥"+product.getPrice().toString());		
		//预售只有代理利润
		holdView.tv_return.setText("代理利润:￥"+product.getSaleEarningFund());
		holdView.tv_presonNum.setText("已有"+product.getShelves()+"人代理该产品");
		// Ended presales show a fixed text in place of the deadline string.
		holdView.tv_time.setText(product.isReserveOver()?"预售已结束":product.getDeadTime());		
		// Inventory above zero hides the sold-out badge; zero or negative shows it.
		if(product.getInventory()>0  ){
			holdView.tv_status.setVisibility(View.GONE);
		}else 
			holdView.tv_status.setVisibility(View.VISIBLE);
		return convertView;
	}
	public void itemClick(int position){		
		// Positions that MyUtils.hasItem rejects for the current count return before getItem is
		// called.
		if(!MyUtils.getInstance().hasItem(getCount(), position))return;
		
		Product product = getItem(position);
		if(product !=null){
			// The detail URL appends type=2, the product id and this adapter's shopId to the
			// configured h5Url.
			MyUtils.getInstance().startWebView(activity, "商品详情", UrlUtils.getInstance().h5Url+
					"/goods.html?type=2&productId="+product.getId()+"&shopId="+shopId);
		}
	}
	// ArrayAdapter缓存类
	private class HoldView {
		private ImageView iv_image;//左上图片
		private TextView tv_name;//标题
		private TextView tv_price;//价格
		private TextView tv_return;//代理利润
		private TextView tv_time;//时间
		private TextView tv_presonNum;//代理人数
		private TextView tv_status;//售完标签 textview圆点背景
		
	}
	
}
