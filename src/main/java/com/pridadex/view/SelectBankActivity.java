/*
 * Shows the shop's default payout bank account, read from the bankList in the app's cached shop
 * info, or an empty state when there is none. The button opens the bind-account screen for a
 * result, and result code 1 reloads the display through setData.
 */
package com.pridadex.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.BankInfo;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main_select_bank)

public class SelectBankActivity extends BaseActivity {
	@App MyApplication app;
	@ViewById TextView tv_msg;
	@ViewById TextView tv_name,tv_bankName,tv_account;
	@ViewById Button bt_select;
	@ViewById LinearLayout ll_empty;
	@ViewById RelativeLayout rl_bank;
	@ViewById ImageView iv_max,iv_min;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(SelectBankActivity.class.getSimpleName());
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(SelectBankActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@AfterViews
	public void init(){
		tv_msg.setText("还没有收款账户");
		setData();
	}
	
	/**
	 * Parses bankList into BankInfo objects. With none, the empty panel shows and the button
	 * offers to add an account. Otherwise the first account marked default fills the card and the
	 * button offers to change it. If no account is marked default, the card is shown but its
	 * fields are not set.
	 */
	private void setData(){
		List<BankInfo> bankList = JSONObject.parseArray(app.getShopInfo().getString("bankList"), BankInfo.class);
		if(bankList == null || bankList.size() == 0){
			ll_empty.setVisibility(View.VISIBLE);
			rl_bank.setVisibility(View.GONE);
			bt_select.setText("新增收款账户");
		} else{	
			ll_empty.setVisibility(View.GONE);
			rl_bank.setVisibility(View.VISIBLE);
			bt_select.setText("更改收款账户");
			for(BankInfo bi:bankList){
				if(bi.isDefault()){
					tv_name.setText(bi.getName());
					tv_bankName.setText(bi.getBankName());
					tv_account.setText(formatAccount(bi.getAccountNum()));
					ImageLoader.getInstance().displayImage(bi.getMinLogo(), iv_min,MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
					ImageLoader.getInstance().displayImage(bi.getMaxLogo(), iv_max,MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
					break;
				}
			}
		}
	}
	
	@Click(R.id.bt_select)
	public void click(View view){
		Intent intent = new Intent(this,BindBankActivity_.class);
		MyUtils.getInstance().startActivityForResult(this, intent);
	}
	
	/**
	 * Masks all but the last four characters with asterisks, so "6222001234" becomes "******1234".
	 * An account of four or fewer characters is returned unchanged.
	 */
	private String formatAccount(String account){
		int len = account.length();
		String t = "";
		if(len > 4){
			for(int i=0;i<len-4;i++){
				t += "*";
			}
			t += account.substring(len-4);
			account = t;
		}
		return account;
	}
	
	/**
	 * Only result code 1 triggers setData again; any other code leaves the screen as it was.
	 */
	@OnActivityResult(1)
	void onResult(int resultCode){
		switch(resultCode){
		case 1 : //成功绑定收款账户
			setData();
			break;
		}
	}
}
