/*
 * Binds order rows for one tab of the order list and keeps a multi-select set of order IDs.
 * getView fills in the status, totals, receiver, address and product lines. Only on tab index 1,
 * and only for orders with no group-buy sponsor, it shows a check icon and makes the title bar
 * clickable. Tapping that bar toggles the order's checked flag and its ID in selectIds. The
 * IMyOrderFragment is told when the selection goes from empty to non-empty or back. itemClick and
 * getPosition let the host open an order's details or find an order by ID.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.interfaces.IMyOrderFragment;
import com.pridadex.model.MyOrder;
import com.pridadex.utils.MyOrderButton;
import com.pridadex.utils.MyUtils;
import com.pridadex.view.MyOrderDetailsActivity_;

import java.util.ArrayList;

public class MyOrderAdapter extends ArrayAdapter<MyOrder> {

    private Activity mActivity;
    private IMyOrderFragment imf;
    private String shopId;
    /**
     * Kept in step with each order's isChecked flag by MyClick. getSelectIds hands out this same
     * list, not a copy.
     */
    private ArrayList<String> selectIds = new ArrayList<String>();
    /**
     * Selection is enabled only when this equals 1.
     */
    private int tabIndex;

    public MyOrderAdapter(Activity activity, String shopId, IMyOrderFragment imf, int tabIndex) {
        super(activity, 0);
        this.shopId = shopId;
        mActivity = activity;
        this.imf = imf;
        this.tabIndex = tabIndex;
    }

    public ArrayList<String> getSelectIds() {
        return selectIds;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HoldView holdView;
        if (view == null) {
            holdView = new HoldView();
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_myorder, parent, false);
            holdView.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holdView.tv_orderType = (TextView) view.findViewById(R.id.tv_orderType);
            holdView.tv_totalCount = (TextView) view.findViewById(R.id.tv_totalCount);
            holdView.tv_totalPrice = (TextView) view.findViewById(R.id.tv_totalPrice);
            holdView.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            holdView.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holdView.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holdView.rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            holdView.mb_button = (MyOrderButton) view.findViewById(R.id.mb_button);
            holdView.ll_productList = (LinearLayout) view.findViewById(R.id.ll_productList);

            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        MyOrder order = getItem(position);

        MyUtils myUtils = MyUtils.getInstance();

        holdView.tv_time.setText("下单时间：" + myUtils.formatYMDHM(order.getCreateDate()));

        holdView.tv_orderType.setText(getOrderStatusText(order));
        holdView.mb_button.init(order, shopId, 1);

        holdView.tv_totalCount.setText("共计" + order.getTotalProductNum() + "件商品");
        holdView.tv_totalPrice.setText(getPriceSpannable(order.getTotalPrice(), order.getFreightPrice()));
        holdView.tv_userName.setText("收货人：" + order.getReceiveUserName());
        holdView.tv_address.setText(mActivity.getString(R.string.myOrder_address) + order.getProvince() + order.getCity()
                + order.getDistrict() + order.getReceiveDetailAddress());

        MyClick myClick = new MyClick(position, holdView);
        // Group-buy orders, meaning those with a non-empty sponsor ID, can never be selected, even
        // on tab 1.
        if (tabIndex == 1 && TextUtils.isEmpty(order.getGroupBuySponsorId())) {
            holdView.iv_icon.setVisibility(View.VISIBLE);
            // The icon is redrawn from isChecked on every bind, so a recycled row shows the
            // current order's state and not the previous one's.
            holdView.iv_icon.setImageResource(order.isChecked() ? R.drawable.myorder_all_checked : R.drawable.myorder_all_normal);

            holdView.rl_title.setClickable(true);
            holdView.rl_title.setOnClickListener(myClick);
        } else {
            holdView.iv_icon.setVisibility(View.GONE);
            // Only the clickable flag is cleared. A listener set by an earlier bind stays
            // attached, but it no longer fires from touches.
            holdView.rl_title.setClickable(false);
        }
        myUtils.appendItems(mActivity, order, holdView.ll_productList, false, shopId);

        return view;
    }

    // 获取实付
    private SpannableString getPriceSpannable(String totalPrice, String freightPrice) {
        // The 3-character prefix "实付：" is why the span starts at 3. With totalPrice "12.50" and
        // freight "5", the text is "实付：12.50 (含运费：￥5)", and characters 3 to 8 colour "12.50"
        // black.
        SpannableString msp = new SpannableString("实付：" + totalPrice + " (含运费：￥" + freightPrice + ")");
        //设置文字颜色
        msp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.black)), 3, totalPrice.length() + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    private class MyClick implements View.OnClickListener {
        private int position;
        private HoldView holdView;

        public MyClick(int position, HoldView holdView) {
            this.position = position;
            this.holdView = holdView;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the fragment reports an animation running, so the selection
            // cannot change mid-animation.
            if (imf.animationShowing()) return;
            MyOrder order = getItem(position);
            switch (v.getId()) {
                case R.id.rl_title:
                    // The holder captured at bind time belongs to the row's view, so this updates
                    // the icon of the row that was tapped.
                    ImageView imageView = holdView.iv_icon;
                    if (order.isChecked()) {
                        imageView.setImageResource(R.drawable.myorder_all_normal);
                        order.setChecked(false);
                        // remove(Object) drops the first matching ID string, and add appends one.
                        // The checked flag keeps the same ID from being added twice.
                        selectIds.remove(order.getId());
                        // The fragment is only told on the 1→0 change here. The size is checked
                        // before adding in the else branch, so only the 0→1 change notifies there.
                        if (selectIds.size() == 0) {
                            imf.updateButton(false);
                        }
                    } else {
                        if (selectIds.size() == 0) {
                            imf.updateButton(true);
                        }
                        order.setChecked(true);
                        imageView.setImageResource(R.drawable.myorder_all_checked);
                        selectIds.add(order.getId());
                    }
                    break;

                default:
                    break;
            }
        }

    }

    private class HoldView {
        TextView tv_time, tv_orderType, tv_totalCount, tv_totalPrice, tv_userName, tv_address;
        ImageView iv_icon;
        RelativeLayout rl_title;
        MyOrderButton mb_button;
        LinearLayout ll_productList;
    }

    /**
     * Opens the details screen with both the order ID and its list position as extras.
     */
    public void itemClick(int position) {
        MyOrder myOrder = getItem(position);
        Intent intent = new Intent(mActivity, MyOrderDetailsActivity_.class);
        intent.putExtra("orderId", myOrder.getId());
        intent.putExtra("position", position);
        MyUtils.getInstance().startActivity(mActivity, intent);
    }

    // 订单状态文字
    private String getOrderStatusText(MyOrder order) {
        // Maps orderType codes to label text: 2 pending payment, 4 shipped, 5 success, 7 closed.
        // Any other code gives an empty string. For type 3, a non-group order reads "卖家待发货". A
        // group-buy order takes its label from group status: 1 waiting, 2 succeeded. Status 4 is
        // shown only when the first item of the first product group has refund status 2. Any other
        // combination stays empty.
        String status = "";
        if (order.getOrderType() == 2) {
            status = "待支付";
        } else if (order.getOrderType() == 3) {
            if(!TextUtils.isEmpty(order.getGroupBuySponsorId())) {
                if (order.getGroupBuyStatus() == 1) status = "等待好友参团";
                else if (order.getGroupBuyStatus() == 2) status = "拼团成功, 待发货";
                else if (order.getGroupBuyStatus() == 4 && order.getProductItems().get(0).getItemList().get(0).getAllreFundStatus() == 2) status = "拼团失败, 退款中";
            }
            else {
                status = "卖家待发货";
            }
        }else if (order.getOrderType() == 4) {
            status = "卖家已发货";
        } else if (order.getOrderType() == 5) {
            status = "交易成功";
        } else if (order.getOrderType() == 7) {
            status = "交易关闭";
        }
        return status;
    }

    /**
     * Linear scan that returns the first index whose ID equals orderId, or -1 when no item matches
     * or the list is empty.
     */
    public int getPosition(String orderId) {
        int position = -1;
        for (int i = 0; i < getCount(); i++) {
            if(getItem(i).getId().equals(orderId)) {
                position = i;
                break;
            }
        }
        return position;
    }

}
