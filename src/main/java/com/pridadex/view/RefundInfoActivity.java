/*
 * Shows one refund's details for the order item passed as orderItemId. init asks RefundInfoService
 * to load the refund, and the service calls back setData through the IRefundInfo interface.
 * setData stores the Refund, fills the text fields and shows only the action buttons that the
 * record allows. Editing the reason or adding express info opens another screen for a result, and
 * RESULT_OK reloads the refund with service.find. Cancelling goes through a confirm prompt whose
 * button clicks come back to onClick.
 */
package com.pridadex.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IRefundInfo;
import com.pridadex.model.Refund;
import com.pridadex.service.RefundInfoService;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_refund_info)
public class RefundInfoActivity extends BaseActivity implements IRefundInfo,View.OnClickListener {
	@ViewById
	ImageView iv_status;
	@ViewById
	TextView tv_status,tv_reason,tv_time,tv_orderNum,tv_money,tv_postNum,tv_productName,tv_postName;
	@ViewById
	TextView bt_addPost,bt_update,bt_cancel;//提交快递、修改理由、取消退款
	@ViewById
	LinearLayout ll_info;
	@ViewById
	RelativeLayout rl_postInfo;
	
	/**
	 * Loads and cancels the refund; its results arrive through the IRefundInfo callbacks below.
	 */
	@Bean
	RefundInfoService service;
	
	@Extra
	String orderItemId;
	
	@StringRes(R.string.recommend_phone)
	String phone;
	@StringRes(R.string.recommend_wx)
	String wx;
	@StringRes(R.string.recommend_qq)
	String qq;
	
	/**
	 * Holds the last record passed to setData. The update, add-express and cancel handlers read
	 * the order number and refund id from it.
	 */
	private Refund refund;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RefundInfoActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RefundInfoActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@AfterViews
	public void init(){
		service.init(orderItemId,this);
	}
	
	@Click({R.id.bt_contact,R.id.bt_update,R.id.bt_addPost,R.id.bt_cancel})
	public void click(View view){
		switch (view.getId()) {
		case R.id.bt_contact://联系客服
			Prompt.contactService(this,wx,qq,phone);
			break;
		case R.id.bt_update://修改退款理由
			// The whole Refund object goes in as the "refund" extra, which Intent.putExtra accepts
			// only for a Serializable or Parcelable type.
			Intent i=new Intent(mActivity,ApplyRefundActivity_.class);
			i.putExtra("refund",refund);
			MyUtils.getInstance().startActivityForResult(mActivity, i, REQUEST_ADDEXPRESS);
			break;
		case R.id.bt_addPost://提交物流信息
			Intent i2=new Intent(mActivity,AddExpressActivity_.class);
			i2.putExtra("orderNum",refund.getOrderNum());
			i2.putExtra("refundId", refund.getRefundId());
			MyUtils.getInstance().startActivityForResult(mActivity, i2, REQUEST_ADDEXPRESS);
			break;
		case R.id.bt_cancel://取消退款
			// Passing this makes the prompt's buttons call onClick below.
			Prompt.confirm(mActivity,  "确定撤消退款申请？", "确定", "取消",this);
			break;
		default:
			break;
		}
	}
	
	//添加物流信息
	final int REQUEST_ADDEXPRESS=1;
	
	@Override
	public LinearLayout getLl() {
		return ll_info;
	}

	@Override
	public void setData(Refund r) {
		refund=r;
		
		tv_orderNum.setText(r.getOrderNum());
		// The amount is appended after a yuan sign as getAmount returns it; for example, 12.5
		// shows as ￥12.5.
		tv_money.setText("￥"+r.getAmount());
		tv_reason.setText(r.getReason());
		tv_productName.setText(r.getProductName());
		tv_time.setText(MyUtils.getInstance().formatYMDHM(r.getCreateTime()));
		
		// While shipping can still be added, the express block is hidden; once it has been added,
		// the block shows the express name and number.
		if(r.isAddRefundShipping()){
			rl_postInfo.setVisibility(View.GONE);
		}else{
			rl_postInfo.setVisibility(View.VISIBLE);
			tv_postName.setText(r.getExpressName());
			tv_postNum.setText(r.getExpressNum());
		}
		
		//1-申请 2-完成 3-关闭
		switch (r.getAllStatus()) {
		case 1:
			tv_status.setText("退款中");
			iv_status.setImageResource(R.drawable.refund_in);
			break;
		case 2:
			tv_status.setText("退款完成");
			iv_status.setImageResource(R.drawable.refund_ok);
			break;
		case 3:
			tv_status.setText("退款关闭");
			iv_status.setImageResource(R.drawable.refund_no);
			break;
		default:
			break;
		}
		
		// Each button's visibility is recomputed from its own flag on every call, so a reload
		// after onResult hides buttons that no longer apply.
		bt_update.setVisibility(r.isUpdateReason()?View.VISIBLE:View.GONE);
		bt_addPost.setVisibility(r.isAddRefundShipping()?View.VISIBLE:View.GONE);
		bt_cancel.setVisibility(r.iscancelRefund()?View.VISIBLE:View.GONE);
	}
	
	@OnActivityResult(REQUEST_ADDEXPRESS)
	void onResult(int resultCode){
		// Screens that are cancelled or backed out of return other codes and leave the shown data
		// as it is.
		if(resultCode==Activity.RESULT_OK){
			service.find(orderItemId);
		}
	}

	@Override
	public void onClick(View v) {
		// The prompt is closed first for every button, so any button other than tv_bt1 only
		// dismisses it.
		Prompt.hideView();
		
		switch (v.getId()) {
		case R.id.tv_bt1://撤消退款
			service.cancelRefund(v,refund.getRefundId());
			break;
		default:
			break;
		}
	}
}
