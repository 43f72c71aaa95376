/*
 * Binds a shop's products into list rows and turns taps on a row into shop actions: opening the
 * product page, changing its shelf state, deleting, recommending, sharing and copying its
 * promotion text. getView reuses each row's cached views, redraws them from the Product and
 * attaches a new MyClick, bound to that row's position, to the tappable views. The same MyClick
 * also serves the popups it opens, so its switch covers ids from several layouts. Shelf and delete
 * requests finish in LoadResponse, which removes the product on success. Recommend requests finish
 * in RecommendRespon, which moves the product or redraws the list.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.pridadex.model.Copywrite;
import com.pridadex.model.Product;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyProductItem;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.ProductSourceActivity_;

import java.util.List;
import java.util.Map;

public class MyShopAdapter extends ArrayAdapter<Product> {

    private Activity activity;

    /**
     * Appended as shopId to every product page and share link this adapter builds.
     */
    private String shopId;
    private String shopName;
    /**
     * Templates handed to MyUtils to build share text; the sale action also needs this list to
     * hold a non-null entry at index 3.
     */
    private List<Copywrite> copywriteList;

    public MyShopAdapter(Activity activity, List<Copywrite> list, String shopId, String shopName) {
        // Resource id 0 is passed because getView inflates its own layout; the adapter starts
        // empty and the caller adds items through the ArrayAdapter methods.
        super(activity, 0);
        this.activity = activity;
        this.copywriteList = list;
        this.shopId = shopId;
        this.shopName = shopName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Rows are recycled: a new row inflates item_myshop and caches its views in a HoldView
        // tag, and a reused row takes them back from that tag. Because of this, every field below
        // must be set for each product, or a row would keep an earlier product's state.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_myshop,
                    parent, false);

            holdView.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holdView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holdView.tv_return = (TextView) convertView.findViewById(R.id.tv_return);
            holdView.tv_deadTime = (TextView) convertView.findViewById(R.id.tv_deadTime);

            holdView.ll_load = (LinearLayout) convertView.findViewById(R.id.ll_load);
            holdView.ll_sale = (LinearLayout) convertView.findViewById(R.id.ll_sale);
            holdView.ll_dis = (LinearLayout) convertView.findViewById(R.id.ll_dis);
            holdView.ll_deadTime = (LinearLayout) convertView.findViewById(R.id.ll_deadTime);
            holdView.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
            holdView.rl_head = (RelativeLayout) convertView.findViewById(R.id.rl_head);

            holdView.tv_load = (TextView) convertView.findViewById(R.id.tv_load);
            holdView.iv_load = (ImageView) convertView.findViewById(R.id.iv_load);

            holdView.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holdView.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
            holdView.mpi_product = (MyProductItem) convertView.findViewById(R.id.mpi_product);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        Product product = getItem(position);
        MyUtils.getInstance().copyObj(product);
        // A fresh listener per bind captures this row's position and replaces the one left on a
        // recycled row.
        MyClick myClick = new MyClick(position);

        holdView.ll_dis.setOnClickListener(myClick);
        holdView.rl_head.setOnClickListener(myClick);

        // The shelf button follows isSellerLoad: true shows 上架 and a tap later sends "up"; false
        // shows 下架 and a tap sends "down".
        if (product.isSellerLoad()) {
            updateButton(holdView, 1, myClick);
        } else {
            updateButton(holdView, 2, myClick);
        }

        // 倒计时显示
        if (product.isReserve()) {
            // Reserve products show a deadline line that reads 预售已结束 once the reserve is over and
            // the product's deadline text before that. Other products hide the line and clear its
            // text, so a recycled row keeps no old value.
            holdView.ll_deadTime.setVisibility(View.VISIBLE);
            holdView.tv_deadTime.setText(product.isReserveOver() ? "预售已结束" : product.getDeadTime());
        } else {
            holdView.ll_deadTime.setVisibility(View.GONE);
            holdView.tv_deadTime.setText("");
        }

        holdView.ll_sale.setOnClickListener(myClick);
        holdView.ll_more.setOnClickListener(myClick);


        // 产品显示
        Copywrite copywrite = product.getCopywriteList().get(0);
        // Each product must carry at least one copywrite entry. The first entry is marked with the
        // product's group-buy flag before it goes to the product item view.
        copywrite.setGroupBuyProduct(product.isGroupBuyProduct());
        holdView.mpi_product.setData(activity, copywrite, 3);

        // One long-click listener, sharing this row's MyClick, opens the dialog_dis popup from
        // either the description or the header.
        MyLongClick longClick = new MyLongClick(myClick);
        holdView.tv_desc.setOnLongClickListener(longClick);
        holdView.rl_head.setOnLongClickListener(longClick);
        holdView.tv_desc.setOnClickListener(myClick);

        String price = (product.isGroupBuyProduct() ? "拼团价" : "零售价") + "：￥" +
                MyUtils.getInstance().secondDecimal(product.getPrice());
        // The label depends on group-buy: 拼团价 for group-buy products and 零售价 otherwise, followed
        // by ￥ and the price as secondDecimal formats it.
        holdView.tv_price.setText(price);

        String saleFund = "￥" + MyUtils.getInstance().secondDecimal(product.getSaleEarningFund());
        holdView.tv_return.setText(saleFund);

        holdView.iv_recommend.setVisibility(product.isRecommend() ? View.VISIBLE : View.GONE);

        // 库存为0时显示售罄标识
        if (product.getInventory() == 0 && product.isGroupBuyProduct()) {
            // Zero inventory shows a sold-out badge whose image depends on group-buy. Any other
            // count hides the badge, which clears one a recycled row may carry.
            holdView.iv_status.setVisibility(View.VISIBLE);
            holdView.iv_status.setImageResource(R.drawable.groupbuy_chance);
        } else if (product.getInventory() == 0 && !product.isGroupBuyProduct()) {
            holdView.iv_status.setVisibility(View.VISIBLE);
            holdView.iv_status.setImageResource(R.drawable.myshop_empty);
        } else {
            holdView.iv_status.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sets the shelf button's label and icon for type 1 or 2 and then attaches the row's listener.
     * Any other type leaves label and icon unchanged but still sets the listener.
     */
    private void updateButton(HoldView holdView, int type, MyClick myClick) {
        switch (type) {
            case 1:// 上架
                holdView.tv_load.setText("上架");
                holdView.iv_load.setImageResource(R.drawable.vcat_on);
                break;
            case 2:// 下架
                // The down label and icon are rewritten only when the label differs, so a row
                // already showing 下架 is left as is.
                if (!holdView.tv_load.getText().toString().equals("下架")) {
                    holdView.tv_load.setText("下架");
                    holdView.iv_load.setImageResource(R.drawable.vcat_down);
                }
                break;
        }
        holdView.ll_load.setOnClickListener(myClick);
    }


    /**
     * Handles the result of a product operation; on success the product the request was made for
     * is removed from the list.
     */
    private class LoadResponse extends MyResponseHandler {
        private Product product;
        private String msg;

        public LoadResponse(Context context, Product product, View view) {
            super(context, view);
            this.product = product;
        }

        public LoadResponse(Context context, Product product, View view, String msg) {
            super(context, view);
            this.product = product;
            this.msg = msg;
        }

        @Override
        public void successMethod(org.json.JSONObject response) {
            // A message means an up/down/delete from updateProduct; with none, the call came from
            // saleProduct, so the product is shared right after loading.
            if (!TextUtils.isEmpty(msg)) {
                Prompt.showToast(context, msg);
            } else {
                Prompt.showToast(activity, "代理成功,请继续销售");
                share(product, focusView);
            }

            // Removed by the object, not by position: rows inserted or removed while the request was
            // pending do not change which product goes.
            remove(product);
        }
    }

    /**
     * 商品操作
     */
    private void updateProduct(String operationType, final int position, View view) {
        // The tapped view is made unclickable while the request runs. The delete path passes null,
        // since it starts from the confirm dialog and not from a row view.
        if (view != null) {
            view.setClickable(false);
        }
        Prompt.showLoading(activity);

        RequestParams params = new RequestParams();
        params.put("operationType", operationType);

        // The id is read when the request is made, from the position the row was bound with.
        params.put("productId", getItem(position).getId());
        String msg;
        // Any type other than "up" or "down" gets the delete message; in this file that type is
        // "del".
        switch (operationType) {
            case "up":
                msg = "上架成功";
                break;
            case "down":
                msg = "下架成功";
                break;
            default:
                msg = "删除成功";
                break;
        }
        // Success removes the product from this list for every operation, including "up". Passing
        // a message makes LoadResponse show it as a toast instead of sharing.
        HttpUtils.get(activity, UrlUtils.getInstance().URL_OPERATIONPRODUCT(), params,
                new LoadResponse(activity, getItem(position), view, msg));
    }

    /**
     * 销售，上架销售
     */
    private void saleProduct(int position, View view) {
        // Sends the same "up" operation as the shelf button but without a message. On success,
        // LoadResponse shows the agency toast, shares the product and then removes it.
        if (view != null) {
            view.setClickable(false);
        }
        Prompt.showLoading(activity);

        RequestParams params = new RequestParams();
        params.put("operationType", "up");
        params.put("productId", getItem(position).getId());

        HttpUtils.get(activity, UrlUtils.getInstance().URL_OPERATIONPRODUCT(), params,
                new LoadResponse(activity, getItem(position), view));
    }

    /**
     * Builds the share title and text from the copywrite templates and a product page link, then
     * passes them to shareAndImages. Group-buy products use their group price and a type=9 link
     * keyed by groupBuyId; other products use a link keyed by productId with no type.
     */
    private void share(Product product, View view) {
        Map<String, String> map;
        String url;
        if (product.isGroupBuyProduct()) {
            map = MyUtils.getInstance().replaceGroupProduct(copywriteList, shopName,
                    product.getName(), product.getPrice().toString(), product.getGroupPrice());
            url = UrlUtils.getInstance().h5Url + "/goods.html?type=9&groupBuyId="
                    + product.getGroupBuyId() + "&shopId=" + shopId;
        } else {
            map = MyUtils.getInstance().replaceProduct(copywriteList, shopName, product.getName());
            url = UrlUtils.getInstance().h5Url + "/goods.html?productId=" + product.getId()
                    + "&shopId=" + shopId;
        }
        // The product's own images are copied in as hot-zone images before the product goes to the
        // share call.
        product.setHotZoneImages(product.getProductImages());
        // Only the title and context keys of the template map are read.
        MyUtils.getInstance().shareAndImages(activity, view, map.get("title"),
                map.get("context"), url, product);
    }

    /**
     * Opens a row's product page in a web view; positions that hasItem rejects and null items do
     * nothing. Group-buy items link by groupBuyId with type=8 and others by productId with type=2,
     * and both links carry the shop id.
     */
    public void itemClick(int position) {
        if (MyUtils.getInstance().hasItem(getCount(), position)) {
            Product product = getItem(position);
            if (product != null) {
                String url;
                if (product.isGroupBuyProduct()) {
                    url = UrlUtils.getInstance().h5Url + "/goods.html?type=8&groupBuyId="
                            + product.getGroupBuyId() + "&shopId=" + shopId;
                } else {
                    url = UrlUtils.getInstance().h5Url + "/goods.html?type=2&productId="
                            + product.getId() + "&shopId=" + shopId;
                }

                MyUtils.getInstance().startWebView(activity, position, url);
            }
        }
    }

    /**
     * Cached child views of one item_myshop row, kept in the row's tag.
     */
    private class HoldView {
        TextView tv_desc;
        TextView tv_status;
        TextView tv_deadTime;
        TextView tv_load;
        TextView tv_price;
        TextView tv_return;

        MyProductItem mpi_product;

        LinearLayout ll_load;
        LinearLayout ll_sale;
        LinearLayout ll_dis;
        LinearLayout ll_deadTime;
        LinearLayout ll_more;

        RelativeLayout rl_head;

        ImageView iv_load;
        ImageView iv_recommend;
        ImageView iv_status;
    }

    /**
     * Handles taps for one row and for the popups that row opens, all using the position captured
     * at bind time; the view id alone picks the action.
     */
    private class MyClick implements View.OnClickListener {
        private int position;

        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // tv_sale, from the more popup, closes the popup and then falls through to open
                // the product page, like the row taps below it.
                case R.id.tv_sale:
                    Prompt.hideView();
                case R.id.ll_dis:
                case R.id.rl_head:
                case R.id.tv_desc:
                    itemClick(position);
                    break;
                case R.id.ll_load:
                    // The operation is chosen from the product's flag at tap time, not from the
                    // label shown.
                    updateProduct(getItem(position).isSellerLoad() ? "up" : "down", position, v);
                    break;
                case R.id.ll_sale:
                    // Index 3 is the product copywrite; a missing or shorter list skips the sale.
                    if (copywriteList == null || copywriteList.size() < 4 || copywriteList.get(3) == null) {
                        break;
                    }
                    Product product = getItem(position);
                    // A product with isSellerLoad set is first put up through saleProduct, whose
                    // success shares it; any other product is shared at once.
                    if (product.isSellerLoad()) {
                        saleProduct(position, v);
                    } else {
                        share(product, v);
                    }
                    break;
                case R.id.ll_more:
                    // Builds the more popup on every tap and routes all its buttons back to this
                    // listener. The recommend button's label is also stored as its tag; it
                    // reflects the product's current flag and later decides whether tv_recommend
                    // adds or cancels.
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View view = inflater.inflate(R.layout.item_myshop_more, null);
                    view.findViewById(R.id.tv_delete).setOnClickListener(this);
                    view.findViewById(R.id.tv_sale).setOnClickListener(this);
                    view.findViewById(R.id.tv_more).setOnClickListener(this);
                    TextView tv_recommend = ((TextView) view.findViewById(R.id.tv_recommend));
                    String recommendStr = getItem(position).isRecommend() ? activity.getResources().getString(R.string.myshop_cancelRecommend)
                            : activity.getResources().getString(R.string.myshop_recommend);
                    tv_recommend.setText(recommendStr);
                    tv_recommend.setTag(recommendStr);
                    tv_recommend.setOnClickListener(this);
                    view.findViewById(R.id.tv_cancel).setOnClickListener(this);
                    Prompt.showCircleView(activity, view, true);
                    break;
                // tv_bt1 sends the delete and falls through, so the popup also closes; tv_bt2 and
                // tv_cancel only close it.
                case R.id.tv_bt1: // 删除
                    updateProduct("del", position, null);
                case R.id.tv_bt2:// 取消
                case R.id.tv_cancel:// 取消
                    Prompt.hideView();
                    break;
                case R.id.tv_delete:
                    Prompt.hideView();
                    // Delete first asks for confirmation, and the dialog's button clicks come back
                    // to this listener.
                    Prompt.confirm(activity, "是否确定删除？", "确定", "取消", this);
                    break;
                case R.id.tv_more:
                    Prompt.hideView();
                    // The source screen receives the product id and its isSellerLoad flag.
                    Intent intent = new Intent(activity, ProductSourceActivity_.class);
                    intent.putExtra("productId", getItem(position).getId());
                    intent.putExtra("isSellerLoad", getItem(position).isSellerLoad());
                    MyUtils.getInstance().startActivity(activity, intent);
                    break;
                case R.id.rl_copy:
                    String copywrite = getItem(position).getCopywrite();
                    // A null copywrite is copied as an empty string.
                    MyUtils.getInstance().copyText(activity, copywrite == null ? "" : copywrite);
                    Prompt.hideView();
                    Prompt.showToast(activity, "推广文案已成功复制！");
                    break;
                case R.id.tv_recommend:
                    Prompt.hideView();
                    Prompt.showLoading(activity);
                    JSONObject params = new JSONObject();
                    params.put("productId", getItem(position).getId());
                    // The tag set in the more popup is compared with the recommend string: a match
                    // sends "add" and any other tag sends "cancel". RecommendRespon then applies
                    // the change to the local list.
                    String type = v.getTag().toString().equals(activity.getResources().getString(R.string.myshop_recommend)) ? "add" : "cancel";
                    params.put("type", type);
                    HttpUtils.post(activity, UrlUtils.getInstance().URL_SETRECOMMEND(), params, new RecommendRespon(activity, getItem(position), type));
                    break;
            }
        }
    }

    /**
     * Marks the product recommended and moves it to index 0 by removing it and then inserting it.
     * Each of these calls notifies the list, because ArrayAdapter notifies on change by default.
     */
    private void top(int position) {
        Product product = getItem(position);
        product.setIsRecommend(true);
        this.remove(product);
        this.insert(product, 0);
    }

    private class RecommendRespon extends MyResponseHandler2 {
        private Product product;
        private String type;

        public RecommendRespon(Context context, Product product, String type) {
            super(context);
            this.product = product;
            this.type = type;
        }

        @Override
        public void successMethod(JSONObject jsonObject) {
            // "add" moves the item to the top; cancel only clears the flag and redraws, leaving
            // the order as it was. The product is found by the object, as the list may have changed
            // while the request was pending; one no longer listed is not put back.
            if (type.equals("add")) {
                Prompt.showToast(activity, "推荐成功");
                if (getPosition(product) >= 0) {
                    top(getPosition(product));
                }
            } else {
                Prompt.showToast(activity, "取消推荐成功");
                product.setIsRecommend(false);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the dialog_dis popup on a long press, and the popup's root view forwards taps to the
     * row's MyClick. Returning true consumes the press, so no normal click follows it.
     */
    private class MyLongClick implements View.OnLongClickListener {
        private MyClick myClick;

        public MyLongClick(MyClick myClick) {
            this.myClick = myClick;
        }

        @Override
        public boolean onLongClick(View v) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.dialog_dis, null);
            view.setOnClickListener(myClick);
            Prompt.showView(activity, view);

            return true;
        }
    }


}
