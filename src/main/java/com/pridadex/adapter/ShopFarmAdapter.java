/*
 * Shows farm products in rows. Each row hands the product's first copywrite entry and mode 2 to a
 * MyProductItem, then shows a price label and an empty-stock image. itemClick builds the H5 goods
 * page URL with type=6 and opens it through MyUtils, passing the list position as well.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.Product;
import com.pridadex.utils.MyProductItem;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

public class ShopFarmAdapter extends ArrayAdapter<Product> {
    private Activity activity;
    private String shopId;

    public ShopFarmAdapter(Activity activity, String shopId) {
        super(activity, 0);
        this.activity = activity;
        this.shopId = shopId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView hv;
        if (convertView == null) {
            hv = new HoldView();
            // The parent is passed with attach set to false so the row keeps the layout params
            // declared in item_shop_farm.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_farm, parent, false);
            hv.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            hv.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            hv.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            hv.ll_dis = (LinearLayout) convertView.findViewById(R.id.ll_dis);
            hv.rl_head = (RelativeLayout) convertView.findViewById(R.id.rl_head);
            hv.iv_empty = (ImageView) convertView.findViewById(R.id.iv_empty);
            hv.mpi_product = (MyProductItem) convertView.findViewById(R.id.mpi_product);
            convertView.setTag(hv);
        } else {
            hv = (HoldView) convertView.getTag();
        }
        Product product = getItem(position);
        MyUtils.getInstance().copyObj(product);
        // get(0) needs a non-empty copywrite list. An empty list throws IndexOutOfBoundsException
        // here.
        hv.mpi_product.setData(activity, product.getCopywriteList().get(0),2);
        // The price is formatted by MyUtils.secondDecimal after a fixed label.
        String price = "庄园众筹价: ￥" + MyUtils.getInstance().secondDecimal(product.getPrice());
        hv.tv_price.setText(price);
        // The empty image shows only when inventory is zero or less.
        hv.iv_empty.setVisibility(product.getInventory() > 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }


    public void itemClick(int position) {
        // Continues only when MyUtils.hasItem accepts this count and position.
        if (MyUtils.getInstance().hasItem(getCount(), position)) {
            Product product = getItem(position);
            if (product != null) {
                String url = UrlUtils.getInstance().h5Url + "/goods.html?type=6&productId=" + product.getId() + "&shopId=" + shopId;
                // This overload of startWebView also receives the clicked position.
                MyUtils.getInstance().startWebView(activity, position, url);
            }
        }
    }

    private class HoldView {
        private LinearLayout ll_dis;
        private TextView tv_price, tv_desc, tv_status;
        private RelativeLayout rl_head;
        private ImageView iv_empty;
        private MyProductItem mpi_product;
    }

}
