/*
 * Shows a seller's order detail. The order is fetched by the id from IMyOrderDetails, parsed into
 * MyOrder and passed back through setData. Once an order is loaded, setOrderTime runs a
 * once-per-second countdown on a background thread and pushes text to the UI thread. copyOrderNum,
 * setOrderTime and countdown all read order, so they need a successful response first.
 */
package com.pridadex.service;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.interfaces.IMyOrderDetails;
import com.pridadex.model.MyOrder;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.Date;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public class MyOrderDetailsService {
    @RootContext
    Activity mActivity;

    private IMyOrderDetails ife;
    private MyOrder order;
    private MyUtils myUtils;

    public MyOrder getOrder() {
        return order;
    }

    public void init(IMyOrderDetails ife) {
        this.ife = ife;
        myUtils = MyUtils.getInstance();
        findInfo(true);
    }

    /**
     * Posts {"orderId": id}; loading is passed through to the handler, and a null focal view is
     * given.
     */
    public void findInfo(boolean loading) {
        JSONObject jo = new JSONObject();
        jo.put("orderId", ife.getOrderId());
        HttpUtils.post(mActivity, UrlUtils.getInstance().URL_GETSELLERORDERDETAIL(),
                jo, new MyResponse(null, loading));
    }

    public void setOrderTime() {
        // One countdown at a time: each load starts a new one, which would otherwise hold a
        // background thread forever.
        BackgroundExecutor.cancelAll("countdown", true);
        // Type 2 counts down to the auto-cancel date and type 4 to the auto-receipt date; any
        // other type hides the time view.
        switch (order.getOrderType()) {
            case 2:
                countdown("后订单自动取消");
                break;
            case 4:
                countdown("后自动确认收货");
                break;
            default:
                ife.getOrderTime().setVisibility(View.GONE);
                break;
        }
    }

    private class MyResponse extends MyResponseHandler2 {
        public MyResponse(View focalView, boolean loading) {
            super(mActivity, focalView, loading);
        }

        @Override
        public void successMethod(JSONObject js) {
            // Each successful load replaces the stored order.
            order = JSONObject.toJavaObject(js.getJSONObject("order"), MyOrder.class);
            ife.setData(order);
        }
    }

    public void copyOrderNum() {
        myUtils.copyText(mActivity, order.getOrderNum());
        Prompt.showToast(mActivity, "订单号已复制!");
    }

    /**
     * Example: totalPrice "12.50" and postPrice "6" give "实付：12.50 (含运费：￥6)", with characters 3 to
     * 8 coloured.
     */
    public SpannableString getPriceSpannable(String totalPrice, String postPrice) {
        SpannableString msp = new SpannableString("实付：" + totalPrice + " (含运费：￥" + postPrice + ")");
        // Colours only the total price: index 3 skips the three-character prefix "实付：".
        msp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.black)), 3,
                (3 + totalPrice.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Runs on the UI thread because countdown calls it from a background thread.
     */
    @UiThread
    public void setOrderTime(String str) {
        ife.getOrderTime().setText(str);
    }

    // Updates the remaining time once per second until the deadline passes
    @Background(id = "countdown")
    public void countdown(String str) {
        while (true) {
            // Remaining time is recomputed from the clock on each pass, so delays in sleeping do
            // not add up.
            long distTime = (order.getOrderType() == 2
                    ? order.getAutoCancelDate() : order.getAutoReceiptDate()) - new Date().getTime();
            if (distTime <= 0) {
                return;
            }
            // Splits whole seconds into parts. Example: 90061000 ms is 90061 s, which gives day 1,
            // hour 1 (3661 s), minute 1 (61 s) and second 1, shown as "1天1时1分1秒".
            long day = (distTime / 1000) / (60 * 60 * 24);
            long hour = ((distTime / 1000) - day * (60 * 60 * 24)) / (60 * 60);
            long minute = ((distTime / 1000) - day * (60 * 60 * 24) - hour * (60 * 60)) / 60;
            long second = (distTime / 1000) - day * (60 * 60 * 24) - hour * (60 * 60) - minute * 60;
            String time = "";
            // Days are left out when zero, so under a day the text starts with hours.
            if (day > 0) {
                time += day + "天";
            }
            time += hour + "时" + minute + "分" + second + "秒";
            if (distTime > 0) {
                setOrderTime(time + str);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // The interrupt sent by cancelAll with true ends this countdown.
                    return;
                }
            }

        }
    }
}
