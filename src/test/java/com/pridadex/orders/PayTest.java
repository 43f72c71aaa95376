/*
 * Robolectric tests of the payment flow: choosing Alipay or WeChat on PayActivity_, the WeChat
 * entry screen, and the result screen. open starts the pay screen for order o1 and payment pay1001
 * with a fromType, and registers a receiver that copies each list-pay broadcast into
 * listBroadcasts. alipay and wechat tap a method, wait for the pay screen to finish and check the
 * request it sent. A paid result shows as PayResultActivity_ plus a list-pay broadcast, a failed
 * one as a failure toast and neither.
 */
package com.pridadex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.pridadex.R;
import com.pridadex.view.MainActivity_;
import com.pridadex.view.MyOrderDetailsActivity_;
import com.pridadex.view.PayActivity_;
import com.pridadex.view.PayResultActivity_;
import com.pridadex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J6 payment, J7 the WeChat result screen, J8 the payment result screen. */
public class PayTest extends OrdersBase {

    /**
     * Filled by every receiver open registers, and none is unregistered, so after several opens
     * one broadcast is added once per receiver; checks therefore look at emptiness or the last
     * entry. JUnit makes a new instance per test, so it starts empty.
     */
    private final List<Intent> listBroadcasts = new ArrayList<>();

    private PayActivity_ open(int fromType) {
        Intent i = new Intent().putExtra("orderId", "o1").putExtra("paymentId", "pay1001").putExtra("isH5", false)
                .putExtra("fromType", fromType);
        PayActivity_ a = start(PayActivity_.class, i);
        // Registered after start returns, so a broadcast sent while the screen is created is not
        // caught.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                listBroadcasts.add(intent);
            }
        }, new IntentFilter(a.getString(R.string.intent_list_pay)));
        return a;
    }

    /**
     * A non-null code is wrapped into the result PayTask gives next, e.g. 9000 becomes
     * resultStatus={9000};memo={};result={}; null sets nothing.
     */
    private PayActivity_ alipay(String result) {
        if (result != null) PayTask.setNextResult("resultStatus={" + result + "};memo={};result={}");
        PayActivity_ a = open(1);
        a.findViewById(R.id.rl_al).performClick();
        // The failure message carries the recorded requests and the last toast, to show where the
        // flow stopped.
        assertTrue(server.requests() + " " + toast(), waitFor(a::isFinishing));
        assertEquals("o1", server.last("/payment/alipay").param("orderId"));
        assertEquals("pay1001", server.last("/payment/alipay").param("paymentId"));
        assertEquals("mobile", server.last("/payment/alipay").param("source"));
        // The method panel is hidden once a method has been used.
        assertEquals(View.GONE, a.findViewById(R.id.ll_context).getVisibility());
        return a;
    }

    @Test
    public void alipayStandInLeavesTheOrderUnpaid() {
        PayActivity_ a = alipay(null);
        assertEquals("支付失败", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(listBroadcasts.isEmpty());
    }

    /** The Alipay result codes the code reads: 9000 paid, anything else (8000 pending, 4000 failed) not. */
    @Test
    public void alipayResultCodes() {
        // Each code gets a fresh pay screen; 8000 and 4000 both end like a failure.
        for (String code : new String[] { "8000", "4000" }) {
            PayActivity_ a = alipay(code);
            assertEquals("支付失败", toast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        PayActivity_ a = alipay("9000");
        Intent result = assertNext(a, PayResultActivity_.class);
        assertEquals("39.90", result.getStringExtra("price"));
        // fromType 1 given to open reaches the result screen unchanged.
        assertEquals(1, result.getIntExtra("fromType", 0));
        assertTrue(waitFor(() -> !listBroadcasts.isEmpty()));
        assertEquals(3, listBroadcasts.get(0).getIntExtra("type", 0));
        assertEquals("o1", listBroadcasts.get(0).getStringExtra("orderId"));
    }

    @Test
    public void closingSendsTheCancelBroadcast() {
        PayActivity_ a = open(1);
        List<Intent> pay = new ArrayList<>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                pay.add(intent);
            }
        }, new IntentFilter(a.getString(R.string.intent_pay)));
        a.findViewById(R.id.iv_x).performClick();
        // The close button finishes at once, while the pay broadcast is waited for because
        // LocalBroadcastManager delivers it later.
        assertTrue(a.isFinishing());
        assertTrue(waitFor(() -> !pay.isEmpty()));
        assertEquals(2, pay.get(0).getIntExtra("type", 0));
    }

    /** WeChat: needs the app; the stand-in answers cancelled unless the test sets a result, then the server decides. */
    @Test
    public void wechatPaymentGoesThroughTheResultScreenAndTheServerCheck() {
        PayActivity_ a = open(2);
        a.findViewById(R.id.rl_wechat).performClick();
        // Without the WeChat package the tap stops at a toast and no payment request is sent.
        assertEquals("没有安装微信", toast());
        assertNull(server.last("/payment/weixin/request"));

        // Registering a package under this name is what the install check then finds.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(a.getPackageManager()).installPackage(wx);

        // cancelled by the stand-in
        Activity entry = wechat(a);
        // With no result set the entry screen reports failure and finishes without querying the
        // server.
        assertEquals("支付失败", toast());
        assertTrue(entry.isFinishing());
        assertNull(server.last("/payment/weixin/queryResult"));

        // paid says the stand-in, unpaid says the server
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_OK);
        // A fresh pay screen each time, since the previous one has finished.
        entry = wechat(open(2));
        Activity e1 = entry;
        assertTrue(waitFor(e1::isFinishing));
        assertEquals("o1", server.last("/payment/weixin/queryResult").param("orderId"));
        assertEquals("支付失败", toast());
        // The server's default query reply counts as unpaid, so no result screen follows.
        assertNull(shadowOf(entry).getNextStartedActivity());

        // paid on both
        server.reply("/vcat-api/v1/api/payment/weixin/queryResult", "{\"status\":1,\"groupBuySponsorId\":\"\"}");
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_OK);
        Activity e2 = wechat(open(2));
        assertTrue(waitFor(e2::isFinishing));
        Intent result = assertNext(e2, PayResultActivity_.class);
        assertEquals("39.90", result.getStringExtra("price"));
        assertEquals(2, result.getIntExtra("fromType", 0));
        assertTrue(waitFor(() -> !listBroadcasts.isEmpty()));
        // The last entry is read because three receivers are registered by now.
        assertEquals(3, listBroadcasts.get(listBroadcasts.size() - 1).getIntExtra("type", 0));
    }

    /**
     * Taps WeChat, waits for the pay screen to finish and checks the payment request. It then
     * takes the next started activity from the application's shadow rather than a's, keeping it in
     * a one-element array because the lambda cannot assign a local. The entry screen is started
     * with that same intent, so it gets the same extras.
     */
    private Activity wechat(PayActivity_ a) {
        a.findViewById(R.id.rl_wechat).performClick();
        assertTrue(server.requests() + " " + toast(), waitFor(a::isFinishing));
        assertEquals("pay1001", server.last("/payment/weixin/request").param("paymentId"));
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        return start(WXPayEntryActivity.class, started[0]);
    }

    @Test
    public void resultScreenLeadsBackByWhereThePaymentStarted() {
        Intent i = new Intent().putExtra("price", "39.90").putExtra("orderId", "o1").putExtra("fromType", 1);
        PayResultActivity_ r = start(PayResultActivity_.class, i);
        // The price is shown with a currency sign in front.
        assertTrue(texts(r.getWindow().getDecorView()).contains("￥39.90"));
        r.findViewById(R.id.tv_orderInfo).performClick();
        Intent detail = assertNext(r, MyOrderDetailsActivity_.class);
        assertEquals("o1", detail.getStringExtra("orderId"));
        assertTrue(r.isFinishing());

        // putExtra changes i itself, so r3 below also starts with fromType 2.
        PayResultActivity_ r2 = start(PayResultActivity_.class, i.putExtra("fromType", 2));
        r2.findViewById(R.id.tv_orderInfo).performClick();
        // With fromType 2 the order link only finishes the screen, opening no detail.
        assertNull(shadowOf(r2).getNextStartedActivity());
        assertTrue(r2.isFinishing());

        PayResultActivity_ r3 = start(PayResultActivity_.class, i);
        r3.findViewById(R.id.tv_index).performClick();
        assertNext(r3, MainActivity_.class);
    }
}
