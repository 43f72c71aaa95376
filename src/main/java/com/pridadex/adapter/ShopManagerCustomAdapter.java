/*
 * Binds each ManagerCustom into a list row showing avatar, buyer name, order count, sales amount
 * and last-buy date. It also gives the row's SMS and phone views click handlers that text or call
 * the customer. getView reuses rows through a HoldView tag. Each Click keeps its own phone number
 * and SMS-or-call flag, so the action follows the customer bound to the row at that moment.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.ManagerCustom;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

public class ShopManagerCustomAdapter extends ArrayAdapter<ManagerCustom> {
	/**
	 * Kept so the click handlers can show toasts and start SMS or call actions against an Activity
	 * rather than the adapter's plain context.
	 */
	private Activity activity;

	public ShopManagerCustomAdapter(Activity activity) {
		super(activity, 0);
		this.activity = activity;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Child views are looked up only when a new row is inflated; a recycled row already
		// carries its HoldView as its tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_shopmanager_custom, null);
			holdView.iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holdView.tv_sms = (TextView) convertView.findViewById(R.id.tv_sms);
			holdView.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holdView.tv_nickName = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			holdView.tv_orderCount = (TextView) convertView
					.findViewById(R.id.tv_orderCount);
			holdView.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holdView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		ManagerCustom custom = getItem(position);		
		//加载图片
		MyUtils.getInstance().setImage(custom.getAvatarUrl(), holdView.iv_avatar,MyUtils.getInstance().getImageOption(R.drawable.image_def_c,1000));		
		holdView.tv_nickName.setText(custom.getBuyerName());
		holdView.tv_orderCount.setText(custom.getOrderCount()+"");
		holdView.tv_money.setText("￥"+MyUtils.getInstance().secondDecimal( custom.getSaleFund()));
		holdView.tv_date.setText(MyUtils.getInstance().formatYMD( custom.getLastBuyDate()));
		
		// New listeners are set on every bind because a recycled row would otherwise keep the
		// number of the customer it showed before.
		holdView.tv_sms.setOnClickListener(new Click(custom.getPhoneNum(),true));
		holdView.tv_phone.setOnClickListener(new Click(custom.getPhoneNum(),false));
		return convertView;
	}
	private class Click implements View.OnClickListener {
		private String phone;
		private boolean isSMS;

		public Click(String phone,boolean isSMS){
			this.phone=phone;
			this.isSMS=isSMS;
		}
		@Override
		public void onClick(View v) {
			// A null or empty number stops both actions with a toast before any SMS or call is
			// attempted.
			if (TextUtils.isEmpty(phone)) {
				Prompt.showToast(activity, "用户没有提供电话");
				return;
			}
			if(isSMS){
				MyUtils.getInstance().sendSMS(activity, phone);
				return;
			}			
			MyUtils.getInstance().callPhone(activity, phone);
		}	
	}
	// ArrayAdapter缓存类
	private class HoldView {
		ImageView iv_avatar;
		TextView tv_sms;
		TextView tv_phone;
		TextView tv_nickName;		
		TextView tv_orderCount;	
		TextView tv_money;			
		TextView tv_date;				
		
	}
}
