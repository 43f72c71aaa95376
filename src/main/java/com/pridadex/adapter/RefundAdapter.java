/*
 * Renders refund rows with shop, status, item, price, quantity, totals and a red-tinted refund
 * amount, and lets the seller delete a refund. Tapping a row's delete button opens a confirm
 * dialog whose buttons are routed back to the same DeleteClick. Confirming posts the refund id,
 * and on success MyResponse removes that refund from the list. The delete area is shown only when
 * the refund says its delete button applies.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.model.Refund;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

/**
 * 退款 adapter
 *
 */
public class RefundAdapter extends ArrayAdapter<Refund> {

    /**
     * Activity used for resources, dialogs, toasts and HTTP calls.
     */
    private Activity mActivity;

    public RefundAdapter(Activity activity) {
        super(activity, 0);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Views are looked up once per inflated row and kept in the tag for reuse.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_refund, parent, false);
            holdView.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
            holdView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holdView.tv_itemName = (TextView) convertView.findViewById(R.id.tv_itemName);
            holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holdView.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holdView.tv_totalPrice = (TextView) convertView.findViewById(R.id.tv_totalPrice);
            holdView.tv_refundMoney = (TextView) convertView.findViewById(R.id.tv_refundMoney);
            holdView.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holdView.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holdView.iv_shopType = (ImageView) convertView.findViewById(R.id.iv_shopType);
            holdView.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        Refund refund = getItem(position);
        MyUtils.getInstance().setImage(refund.getMainUrl(), holdView.iv_avatar, R.drawable.image_def_z);
        holdView.tv_shopName.setText(refund.getShopName());
        holdView.tv_status.setText(refund.getOrderStatus());
        holdView.tv_itemName.setText(refund.getItemName());
        // The shop type icon depends on an exact match of the shop name against one fixed name;
        // any other name gets the ordinary shop icon. equals is called on getShopName, so it must
        // not be null here.
        holdView.iv_shopType.setImageResource(refund.getShopName().equals("V猫商场") ? R.drawable.myorder_vcatmall : R.drawable.myorder_shop);
        holdView.tv_price.setText("￥" + refund.getItemPrice());
        holdView.tv_count.setText("x" + refund.getReQuantity());
        holdView.tv_totalPrice.setText("交易金额：" + refund.getTotalPrice());
        // The product name text comes from MyUtils, which also receives whether the item is a
        // group-buy product.
        holdView.tv_name.setText(MyUtils.getInstance().getProductName(mActivity, refund.getProductName(), refund.isGroupBuyProduct()));
        // GONE rather than INVISIBLE, so the delete area takes no space when it is not offered.
        holdView.rl_delete.setVisibility(refund.isShowDelButton() ? View.VISIBLE : View.GONE);
        // A fresh listener on each bind ties the button to the current position of a recycled row.
        holdView.tv_delete.setOnClickListener(new DeleteClick(position));
        holdView.tv_refundMoney.setText(getColorText("退款金额：" + refund.getAmount()));
        return convertView;
    }

    /**
     * 设置部分字符串为红色
     */
    private SpannableString getColorText(String string) {
        // The span starts at index 5, just after the five-character label that getView puts before
        // the amount, so only the amount is red. For "退款金额：12.50", indices 5 to 9 are coloured.
        // setSpan needs the string to be at least five characters, so callers must keep that
        // prefix.
        SpannableString spanString = new SpannableString(string);
        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.revenue_font_red));
        spanString.setSpan(span, 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private class HoldView {
        TextView tv_shopName;
        TextView tv_status;
        TextView tv_name;
        TextView tv_itemName;
        TextView tv_price;
        TextView tv_count;
        TextView tv_totalPrice;
        TextView tv_refundMoney;
        ImageView iv_avatar;
        ImageView iv_shopType;
        TextView tv_delete;
        RelativeLayout rl_delete;
    }

    /**
     * This listener handles both the row's delete button and the buttons of the confirm dialog,
     * because it passes itself to Prompt.confirm.
     */
    private class DeleteClick implements View.OnClickListener {

        private int position;

        public DeleteClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    // Passes this listener to the dialog, so its confirm and cancel buttons come
                    // back into onClick with their own ids and the same position.
                    Prompt.confirm(mActivity, "退款单删除后不可恢复，确定删除？", "确认", "取消", this);
                    break;
                case R.id.tv_bt1:
                    JSONObject params = new JSONObject();
                    params.put("refundId", getItem(position).getRefundId());
                    // The Refund object is captured now, so the success handler removes that exact
                    // item.
                    HttpUtils.post(mActivity, UrlUtils.getInstance().URL_SELLERDELREFUND(), params, new MyResponse(v, getItem(position)));
                // The confirm case has no break and falls through here, so the dialog is hidden
                // both after the delete request is sent and on cancel.
                case R.id.tv_bt2:
                    Prompt.hideView();
                    break;
            }
        }
    }

    /**
     * 删除退款单
     */
    private class MyResponse extends MyResponseHandler2 {

        /**
         * Refund to remove once the server confirms the deletion.
         */
        private Refund refund;

        public MyResponse(View focalView, Refund refund) {
            super(mActivity, focalView, true);
            this.refund = refund;
        }

        /**
         * The refund taken at click time is removed, wherever the list has moved it meanwhile.
         * ArrayAdapter.remove also notifies the list to redraw.
         */
        @Override
        public void successMethod(JSONObject jsonObject) {
            Prompt.showToast(mActivity, "删除成功");
            remove(refund);
        }
    }

}
