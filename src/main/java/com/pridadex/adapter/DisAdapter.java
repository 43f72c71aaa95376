/*
 * Lists distributable products for a shop and lets the seller toggle whether each is loaded, start
 * selling and sharing it, copy its promotion text or open its detail page. getView binds each row
 * and attaches one MyClick holding the row position, which routes clicks by view id to
 * updateProduct, saleProduct, itemClick or the clipboard. Both product requests go to the same
 * operation URL; LoadResponse then updates the product's isSellerLoad flag and calls
 * notifyDataSetChanged so getView rebinds the button.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.model.Copywrite;
import com.pridadex.model.Product;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyProductItem;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DisAdapter extends ArrayAdapter<Product> {
	
	private Activity activity;
	private String shopId,shopName;
	private List<Copywrite> copywriteList;
	
	public DisAdapter(Activity activity,List<Copywrite> copywriteList,String shopId,String shopName) {
		super(activity,0);
		this.activity = activity;
		this.copywriteList = copywriteList;
		this.shopId = shopId;
		this.shopName = shopName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dis,parent, false);
			holdView.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holdView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holdView.tv_return = (TextView) convertView.findViewById(R.id.tv_return);
			holdView.ll_load = (LinearLayout) convertView.findViewById(R.id.ll_load);
			holdView.ll_sale = (LinearLayout) convertView.findViewById(R.id.ll_sale);
			holdView.ll_dis = (LinearLayout) convertView.findViewById(R.id.ll_dis);
			holdView.mpi_product = (MyProductItem) convertView.findViewById(R.id.mpi_product);
			holdView.rl_head = (RelativeLayout) convertView.findViewById(R.id.rl_head);
			holdView.tv_load = (TextView) convertView.findViewById(R.id.tv_load);
			holdView.iv_load = (ImageView) convertView.findViewById(R.id.iv_load);
			convertView.setTag(holdView);
		}else {
			holdView = (HoldView) convertView.getTag();
		}
		final Product dis = getItem(position);
		MyUtils.getInstance().copyObj(dis);
		// A fresh MyClick per bind captures the current position, so recycled row views never
		// report a stale index.
		final MyClick myClick = new MyClick(position);

		convertView.setOnClickListener(myClick);
		holdView.ll_dis.setOnClickListener(myClick);
		holdView.rl_head.setOnClickListener(myClick);
		// isSellerLoad true shows the "代理" label with the on icon; false shows "取消代理" with the
		// down icon.
		if (dis.isSellerLoad()) {
			updateButton(holdView,1,myClick);
		} else {
			updateButton(holdView,2,myClick);
		}
		holdView.ll_sale.setOnClickListener(myClick);
		// Reads the first copywrite of the product, so each product is expected to carry a
		// non-empty copywrite list.
		holdView.mpi_product.setData(activity, dis.getCopywriteList().get(0),1);
		// Long presses on the description or header open the copy dialog through MyLongClick
		// instead of acting as a click.
		MyLongClick longClick = new MyLongClick(myClick);
		holdView.tv_desc.setOnLongClickListener(longClick);
		holdView.rl_head.setOnLongClickListener(longClick);
		holdView.tv_desc.setOnClickListener(myClick);
		String price = "零售价: ￥" + MyUtils.getInstance().secondDecimal(dis.getPrice());
		holdView.tv_price.setText(price);
		String saleFund = "￥" + MyUtils.getInstance().secondDecimal(dis.getSaleEarningFund());
		holdView.tv_return.setText(saleFund);
		return convertView;
	}

	/**
	 * type: 1代理 2取消代理
	 */
	private void updateButton(HoldView holdView,int type,MyClick myClick){
		switch (type) {
			case 1:
				holdView.tv_load.setText("代理");
				holdView.iv_load.setImageResource(R.drawable.vcat_on);
				break;
			case 2:
				// Case 2 only writes label and icon when the text differs, so rebinding an
				// unchanged row skips the reset; case 1 always rewrites them.
				if (!holdView.tv_load.getText().toString().equals("取消代理")) {
					holdView.tv_load.setText("取消代理");
					holdView.iv_load.setImageResource(R.drawable.vcat_down);
				}
				break;
		}
		// The load button gets the listener in both cases, including types outside 1 and 2.
		holdView.ll_load.setOnClickListener(myClick);
	}

	private void updateProduct(String productId, int position, View focusView) {
		// The tapped view is made unclickable before the request so repeated taps cannot send
		// another one; it is passed on to LoadResponse as the focus view.
		if (focusView != null)
			focusView.setClickable(false);
		Prompt.showLoading(activity);
		RequestParams params = new RequestParams();
		// Sends "up" while isSellerLoad is true and "down" otherwise; e.g. a product with
		// isSellerLoad true sends up, and on success LoadResponse flips the flag to false, so the
		// row then shows "取消代理".
		params.put("operationType", getItem(position).isSellerLoad() ? "up" : "down");
		params.put("productId", productId);
		HttpUtils.get(activity, UrlUtils.getInstance().URL_OPERATIONPRODUCT(), params, new LoadResponse(activity,position,focusView,false));
	}

	/**
	 * Always sends "up", then shares on success through LoadResponse with isSale set.
	 */
	private void saleProduct(String productId, int position, View focusView) {
		if (focusView != null)
			focusView.setClickable(false);
		Prompt.showLoading(activity);
		RequestParams params = new RequestParams();
		params.put("operationType", "up");
		params.put("productId", productId);
		HttpUtils.get(activity, UrlUtils.getInstance().URL_OPERATIONPRODUCT(), params, new LoadResponse(activity,position,focusView,true));
	}

	private void share(Product dis,View focusView) {
		// replaceProduct fills the shared copywrite templates with shop and product names and
		// returns a map read under the "title" and "context" keys; the link points at the
		// product's goods page for this shop.
		Map<String, String> map = MyUtils.getInstance().replaceProduct(copywriteList, shopName, dis.getName());
		String url = UrlUtils.getInstance().h5Url + "/goods.html?productId=" + dis.getId() + "&shopId=" + shopId;
		MyUtils.getInstance().shareAndImages(activity, focusView, map.get("title"), map.get("context"), url, dis);
	}

	public void itemClick(int position) {
		// hasItem checks count and position before the lookup; a null item is ignored.
		if (MyUtils.getInstance().hasItem(getCount(), position)) {
			Product dis = getItem(position);
			if (dis == null)
				return;
			MyUtils.getInstance().startWebView(activity, position, UrlUtils.getInstance().h5Url + "/goods.html?type=2&productId=" + dis.getId() + "&shopId=" + shopId);
		}
	}

	private class HoldView{
		LinearLayout ll_dis,ll_sale,ll_load;
		TextView tv_desc,tv_status,tv_price,tv_return,tv_load;
		MyProductItem mpi_product;
		RelativeLayout rl_head;
		ImageView iv_load;
	}

	private class LoadResponse extends MyResponseHandler{
		private int position;
		private boolean isSale;
		public LoadResponse(Context context,int position,View focusView,boolean isSale) {
			super(context, focusView);
			this.position = position;
			this.isSale = isSale;
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			// The item is looked up by position when the response arrives, not captured at request
			// time.
			Product dis = getItem(position);
			if (!isSale) {
				// The message is chosen from the flag before flipping it, so the toast describes
				// the action just done.
				String msg = dis.isSellerLoad() ? "代理成功" : "取消代理成功";
				dis.setIsSellerLoad(dis.isSellerLoad() ? false : true);
				Prompt.showToast(context, msg);
			} else {
				Prompt.showToast(activity, "代理成功,请继续销售");
				// A successful sale leaves the flag false so the row shows "取消代理", and then shares
				// the product.
				dis.setIsSellerLoad(false);
				share(dis, focusView);
			}
			notifyDataSetChanged();
		}
	}

	private class MyClick implements View.OnClickListener{
		private int position;
		public MyClick(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.rl_copy:
					String copy = getItem(position).getCopywrite();
					ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// A null copywrite copies an empty string; the Prompt view is hidden
					// afterwards.
					cm.setText(copy == null ? "" : copy);
					Prompt.hideView();
					Prompt.showToast(activity, "推广文案已成功复制！");
					break;

				case R.id.ll_load:
					updateProduct(getItem(position).getId(), position, v);
					break;

				case R.id.tv_desc:
				case R.id.rl_head:
				case R.id.ll_dis:
					itemClick(position);
					break;

				case R.id.ll_sale:
					// Index 3 is the product copywrite; a missing or shorter list returns.
					if (copywriteList == null || copywriteList.size() < 4 || copywriteList.get(3) == null)
						return;
					saleProduct(getItem(position).getId(), position, v);
					break;
			}
		}
	}

	private class MyLongClick implements View.OnLongClickListener {
		private MyClick myClick;
		public MyLongClick(MyClick myClick){
			this.myClick = myClick;
		}
		@Override
		public boolean onLongClick(View v) {
			// The dialog's root view shares the row's MyClick, so its clicks are dispatched by
			// view id through the same switch.
			View view = activity.getLayoutInflater().inflate(R.layout.dialog_dis, null);
			view.setOnClickListener(myClick);
			Prompt.showView(activity, view);
			// Returning true consumes the long press, so no click is also delivered on the pressed
			// view.
			return true;
		}
	}
}
