/*
 * Compound view that inflates one layout into itself and keeps references to its avatar, texts and
 * image grid. One setData overload fills it from a Copywrite, including title, time and a status
 * label. The other fills it from a ProductSource, setting only avatar, text and images and hiding
 * the label.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.Copywrite;
import com.pridadex.model.ProductSource;

/**
 * 商品文案块（include_product）：头像、标题、时间、标记、文案和图片九宫格。
 * rl_head、tv_desc的点击由所在列表的adapter设置。
 */
public class MyProductItem extends LinearLayout {

	private ImageView iv_avatar;
	private TextView tv_name, tv_time, tv_status, tv_desc;
	private MyImageGridView mg_image;

	public MyProductItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.include_product, this);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		mg_image = (MyImageGridView) findViewById(R.id.mg_image);
	}

	/**
	 * type: 1分销/拼团 2庄园 3我的店铺
	 */
	public void setData(Activity activity, Copywrite copywrite, int type) {
		MyUtils.getInstance().setImage(copywrite.getLogo(), iv_avatar, R.drawable.image_def_z);
		// A null title becomes "" before it is used, including when it is passed to
		// getProductName.
		String title = copywrite.getTitle() == null ? "" : copywrite.getTitle();
		// 我的店铺里的拼团商品标题前加拼团标识
		if (type == 3 && copywrite.isGroupBuyProduct()) {
			tv_name.setText(MyUtils.getInstance().getProductName(activity, title, true));
		} else {
			tv_name.setText(title);
		}
		tv_time.setText(copywrite.getActivateTimeToString());
		// Reserve wins over hot, so a copywrite with both flags shows only "预售". With neither flag
		// the label is hidden, so a reused view does not keep an old label.
		if (copywrite.isReserve()) {
			tv_status.setText("预售");
			tv_status.setVisibility(View.VISIBLE);
		} else if (copywrite.isHot()) {
			tv_status.setText("热卖");
			tv_status.setVisibility(View.VISIBLE);
		} else {
			tv_status.setVisibility(View.GONE);
		}
		tv_desc.setText(copywrite.getContent());
		mg_image.setImages(copywrite.getImageList());
	}

	/**
	 * This overload leaves tv_name and tv_time as they are, so a reused view keeps any earlier
	 * title and time.
	 */
	public void setData(Activity activity, ProductSource productSource) {
		MyUtils.getInstance().setImage(productSource.getLogo(), iv_avatar, R.drawable.image_def_z);
		tv_status.setVisibility(View.GONE);
		tv_desc.setText(productSource.getContent());
		mg_image.setImages(productSource.getImageList());
	}
}
