/*
 * Lists group-buy products for a shop: each row shows the product's first copywrite item, group
 * price, struck-through single price, required head count and earning, plus a badge when the group
 * still has a chance; itemClick opens the group-buy goods page for the row.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.GroupBuy;
import com.pridadex.utils.MyProductItem;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

public class GroupBuyAdapter extends ArrayAdapter<GroupBuy> {
private Activity activity;
    private String shopId;

    public GroupBuyAdapter(Activity activity,String shopId) {
        super(activity, 0);
        this.activity = activity;
        this.shopId = shopId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_buy, parent, false);
            holdView.mpi_product = (MyProductItem) convertView.findViewById(R.id.mpi_product);
            holdView.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holdView.tv_groupPerson = (TextView) convertView.findViewById(R.id.tv_groupPerson);
            holdView.tv_return = (TextView) convertView.findViewById(R.id.tv_return);
            holdView.tv_signPrice = (TextView) convertView.findViewById(R.id.tv_signPrice);
            // Set once at inflation because the paint flags stay on the recycled TextView;
            // setFlags replaces all paint flags, so anti-aliasing is re-added alongside
            // strike-through.
            holdView.tv_signPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        GroupBuy groupBuy = getItem(position);

        // Reads copywrite index 0, so every group buy needs a non-empty copywrite list.
        holdView.mpi_product.setData(activity,groupBuy.getCopywriteList().get(0),1);
        holdView.tv_price.setText("￥" + groupBuy.getGroupPrice());
        holdView.tv_signPrice.setText(groupBuy.getSinglePrice());
        holdView.tv_groupPerson.setText("(" + groupBuy.getHeadCount() + "人团)");
        holdView.tv_return.setText("￥" + groupBuy.getEarning());
        // Set in both branches so a recycled row never keeps the previous item's badge.
        holdView.iv_status.setVisibility(groupBuy.isHasChance() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void itemClick(int position){
        // hasItem guards the lookup; the URL marks type=8 and groupbuy=1 and carries product, shop
        // and group-buy ids.
        if (MyUtils.getInstance().hasItem(getCount(), position)) {
            GroupBuy groupBuy = getItem(position);
            String url = UrlUtils.getInstance().h5Url + "/goods.html?type=8&groupbuy=1&productId=" + groupBuy.getProductId() + "&shopId=" + shopId + "&groupBuyId=" + groupBuy.getGroupBuyId();
            MyUtils.getInstance().startWebView(activity,url);
        }
    }

    private class HoldView {
        MyProductItem mpi_product;
        ImageView iv_status;
        TextView tv_signPrice,tv_price,tv_groupPerson,tv_return;
    }
}
