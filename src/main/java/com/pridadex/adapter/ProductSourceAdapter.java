/*
 * Shows material items for products as list rows, each with a product view, a logo and two
 * actions: toggling the item as its product's default material, and sharing it. getView binds a
 * row and attaches a MyClick that holds the row position. On the default button, MyClick posts a
 * set-default request that SetDefResponse answers. On share, seller mode first asks the server to
 * list the product and continues in LoadResponse; otherwise it goes straight to downLoadImages.
 * All rows share the isSellerLoad flag, and LoadResponse clears it after the first successful
 * listing, so later shares skip the listing call.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.model.Product;
import com.pridadex.model.ProductSource;
import com.pridadex.utils.DisDownLoadClick;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyProductItem;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

/**
 * 素材商品 adapter
 *
 */
public class ProductSourceAdapter extends ArrayAdapter<ProductSource> {

    /**
     * Activity passed to the HTTP calls, image binding, toasts and the download helper.
     */
    private Activity mActivity;
    /**
     * When true, sharing first sends an "up" operation for the product; LoadResponse sets it to
     * false once that succeeds, and this applies to every row.
     */
    private boolean isSellerLoad;
    /**
     * Shop id placed in the shared goods link that downLoadImages builds.
     */
    private String shopId;

    public ProductSourceAdapter(Activity activity, String shopId, boolean isSellerLoad) {
        super(activity, 0);
        mActivity = activity;
        this.shopId = shopId;
        this.isSellerLoad = isSellerLoad;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A recycled row already carries its HoldView in the tag, so the id lookups run only once
        // per inflated row.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_productsource, parent, false);
            holdView.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holdView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holdView.tv_def = (TextView) convertView.findViewById(R.id.tv_def);
            holdView.rl_head = (RelativeLayout) convertView.findViewById(R.id.rl_head);
            holdView.mpi_product = (MyProductItem) convertView.findViewById(R.id.mpi_product);
            holdView.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holdView.ll_def = (LinearLayout) convertView.findViewById(R.id.ll_def);
            holdView.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        ProductSource productSource = getItem(position);
        holdView.mpi_product.setData(mActivity, productSource);
        MyUtils.getInstance().setImage(productSource.getLogo(), holdView.iv_avatar, R.drawable.image_def_z);
        // The label reflects the current state, so a tap sends the opposite action: "cancel" when
        // the item is already default, "add" otherwise.
        holdView.tv_def.setText(productSource.isDefaultCopywrite() ? "取消默认设置" : "设为默认素材");
        // One listener per bind serves both buttons and tells them apart by view id; a fresh one
        // replaces the listener a recycled row held, so the position stays current.
        MyClick myClick = new MyClick(position);
        holdView.ll_def.setOnClickListener(myClick);
        holdView.ll_share.setOnClickListener(myClick);
        return convertView;
    }

    private class HoldView {
        RelativeLayout rl_head;
        TextView tv_desc;
        TextView tv_status;
        TextView tv_def;
        MyProductItem mpi_product;
        ImageView iv_avatar;
        LinearLayout ll_def;
        LinearLayout ll_share;
    }

    private class MyClick implements View.OnClickListener {
        private int position;

        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_def:
                    ProductSource productSource = getItem(position);
                    JSONObject params = new JSONObject();
                    // The type is read at click time and handed to SetDefResponse, which updates
                    // local state to match the request it was sent with.
                    String type = productSource.isDefaultCopywrite() ? "cancel" : "add";
                    params.put("type", type);
                    params.put("productId", productSource.getProductId());
                    params.put("copywriteId", productSource.getId());
                    HttpUtils.post(mActivity, UrlUtils.getInstance().URL_SETDEFAULTCOPYWRITE(), params, new SetDefResponse(mActivity, v, type, position));
                    break;
                case R.id.ll_share:
                    // Seller mode lists the product on the server before sharing; otherwise the
                    // images and link are prepared at once.
                    if (isSellerLoad) {
                        RequestParams params1 = new RequestParams();
                        params1.put("operationType", "up");
                        params1.put("productId", getItem(position).getProductId());
                        HttpUtils.get(mActivity, UrlUtils.getInstance().URL_OPERATIONPRODUCT(), params1, new LoadResponse(mActivity, position, v));
                    } else {
                        downLoadImages(v, getItem(position));
                    }
                    break;
            }
        }
    }

    /**
     * 保存操作
     */
    private class SetDefResponse extends MyResponseHandler2 {

        private String type;

        private int position;

        public SetDefResponse(Context context, View focalView, String type, int position) {
            super(context, focalView, true);
            this.type = type;
            this.position = position;
        }

        /**
         * On "add", the loop marks the clicked row as default and clears the flag on every other
         * row, so at most one item in the list is default. For example, with rows 0 to 3, row 1
         * default and row 3 clicked, row 3 becomes default and row 1 is cleared. On "cancel" only
         * the clicked row changes. notifyDataSetChanged then redraws the labels.
         */
        @Override
        public void successMethod(JSONObject jsonObject) {
            String msg;
            if (type.equals("add")) {
                msg = "已设为默认素材！";
                for (int i = 0; i < getCount(); i++) {
                    if (i == position) {
                        getItem(position).setDefaultCopywrite(true);
                    } else if (getItem(i).isDefaultCopywrite())
                        getItem(i).setDefaultCopywrite(false);
                }
            } else {
                msg = "已取消默认设置！";
                getItem(position).setDefaultCopywrite(false);
            }
            Prompt.showToast(mActivity, msg);
            notifyDataSetChanged();
        }
    }

    /**
     * 保存操作
     */
    private class LoadResponse extends MyResponseHandler2 {

        private int position;

        private View focusView;

        public LoadResponse(Context context, int position, View focusView) {
            super(context, focusView, true);
            this.position = position;
            this.focusView = focusView;
        }

        @Override
        public void successMethod(JSONObject jsonObject) {
            // After the listing succeeds, the flag is cleared so later share taps skip the server
            // call, and the download runs for the clicked row using the view kept from the click.
            Prompt.showToast(mActivity, "商品上架成功");
            isSellerLoad = false;
            downLoadImages(focusView, getItem(position));
        }
    }

    /**
     * Builds the goods page address from the configured h5 base, with productId and shopId as
     * query parameters. It wraps the item's image list and text in a Product and hands both, with
     * the tapped view, to DisDownLoadClick.
     */
    private void downLoadImages(View v, ProductSource productSource) {
        String itemLink = UrlUtils.getInstance().h5Url + "/goods.html?productId=" + productSource.getProductId() + "&shopId=" + shopId;
        Product product = new Product(productSource.getImageList(), productSource.getContent());
        new DisDownLoadClick(mActivity, itemLink, product, v).downLoad();
    }

}
