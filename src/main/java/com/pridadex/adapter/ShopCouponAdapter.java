/*
 * Shows coupon products in rows with an image, a hot badge, the name, the remaining stock, a
 * sold-out overlay, a two-part price and a struck-through original price. The image and the status
 * overlay share one square size worked out from half the screen width. itemClick opens the
 * product's H5 goods page in a web view, passing the shop id and product id.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

import java.math.BigDecimal;

public class ShopCouponAdapter extends ArrayAdapter<Product> {
    private Activity activity;
    private String shopId;
    private int width, margin;

    public ShopCouponAdapter(Activity activity, String shopId) {
        super(activity, 0);
        this.activity = activity;
        this.shopId = shopId;
        // Example: on a 1080px screen with dip2px(14) returning 42, width is 540 - 42 = 498px, and
        // that is used as both width and height.
        this.width = MyUtils.getInstance().getWindowWidth(activity) / 2 - MyUtils.getInstance().dip2px(activity, 14);
        margin = MyUtils.getInstance().dip2px(activity, 6);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView hv;
        if (convertView == null) {
            hv = new HoldView();
            // Inflating against the parent with attach set to false keeps the root's layout params
            // without adding the view twice.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_coupon, parent, false);
            hv.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            hv.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
            hv.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hv.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            hv.tv_original = (TextView) convertView.findViewById(R.id.tv_original);
            // The strike-through is set once at inflation and stays on recycled rows. setFlags
            // replaces the paint's existing flags with these two.
            hv.tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            hv.tv_inventory = (TextView) convertView.findViewById(R.id.tv_inventory);
            hv.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            //修改宽度
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            layoutParams.setMargins(margin, margin, 0, 0);
            hv.tv_status.setLayoutParams(layoutParams);
            hv.iv_image.setLayoutParams(layoutParams);
            convertView.setTag(hv);
        } else {
            hv = (HoldView) convertView.getTag();
        }
        Product product = getItem(position);
        //加载图片
        MyUtils.getInstance().setImage(product.getMainUrl(), hv.iv_image, MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
        hv.tv_name.setText(MyUtils.getInstance().ToDBC(product.getName()));
        hv.tv_inventory.setText("仅剩" + product.getInventory() + "件了!");
        hv.iv_hot.setVisibility(product.isHot() ? View.VISIBLE : View.GONE);
        // Zero or negative inventory shows the status overlay, and positive inventory hides it.
        if (product.getInventory() > 0) {//是否已经领取完
            hv.tv_status.setVisibility(View.GONE);
        } else {
            hv.tv_status.setVisibility(View.VISIBLE);
        }
        hv.tv_price.setText(getPriceText(product.getPrice(), product.getCouponValue()));
        hv.tv_original.setText("￥" + MyUtils.getInstance().secondDecimal(product.getPrice()));
        return convertView;
    }

    /**
     * Example: a price of 10.00 with a coupon of 3 gives price "7.00元" and the text "￥7.00元+3猫币".
     * Indices 0 to 5 are red. The "￥" at index 0 and everything from the "+" at index 6
     * (price.length()+1) onward are shrunk to 0.75. That tail is coloured f404040.
     */
    private SpannableString getPriceText(BigDecimal sumMoney, BigDecimal couponValue) {
        String price = sumMoney.subtract(couponValue).toString() + "元";
        SpannableString msp = new SpannableString("￥" + price + "+" + couponValue.toString() + "猫币");
        msp.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new RelativeSizeSpan(0.75f), price.length() + 1, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.revenue_font_red)), 0, price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.f404040)), price.length() + 1, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    public void itemClick(int position) {
        // An empty adapter ignores clicks, so a stray position does not reach getItem.
        if (getCount() != 0) {
            Product product = getItem(position);
            if (product != null) {
                // type=3 is sent together with the shop and product ids.
                MyUtils.getInstance().startWebView(activity, UrlUtils.getInstance().h5Url + "/goods.html?shopId=" + shopId + "&productId=" + product.getId() + "&type=3");
            }
        }
    }

    private class HoldView {
        private ImageView iv_image, iv_hot;
        private TextView tv_name, tv_price, tv_original, tv_inventory, tv_status;
    }

}
