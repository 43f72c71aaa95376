/*
 * Robolectric tests of the seller order detail screen and of MyOrderButton, the row of order
 * actions it shows. Each detail test opens MyOrderDetailsActivity_ through open, which waits until
 * the getSellerOrderDetail reply is on screen. It then reads the visible buttons with buttons and
 * taps them, checking the next started activity, the latest dialog, the toast and the request the
 * shared test server recorded. A tap must open a dialog before clickDialog can press a view in it.
 * The last test drives MyOrderButton alone on a bare Activity to map order states to button sets.
 */
package com.pridadex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.MyOrder;
import com.pridadex.utils.MyOrderButton;
import com.pridadex.view.ApplyRefundActivity_;
import com.pridadex.view.EvaluateActivity_;
import com.pridadex.view.EvaluateInfoActivity_;
import com.pridadex.view.MyOrderDetailsActivity_;
import com.pridadex.view.PayActivity_;
import com.pridadex.view.RefundInfoActivity_;
import com.pridadex.view.ShopManagerPostInfoActivity_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J4 order detail and J5 the order actions of MyOrderButton. */
public class OrderDetailTest extends OrdersBase {

    /**
     * Starts the detail for orderId and returns it once the order number label is followed by a
     * number beginning with V, that is, once a detail reply has been bound. The request check then
     * ties that reply to the same orderId.
     */
    private MyOrderDetailsActivity_ open(String orderId) {
        MyOrderDetailsActivity_ a = start(MyOrderDetailsActivity_.class,
                new Intent().putExtra("orderId", orderId));
        assertTrue(waitFor(() -> text(a, R.id.tv_orderNum).startsWith("订单编号：V")));
        assertEquals(orderId, server.last("/getSellerOrderDetail").param("orderId"));
        return a;
    }

    /**
     * Lists the labels of the visible buttons, left to right. The group must be a LinearLayout
     * whose first child is the LinearLayout of buttons, each a TextView, or a cast fails. Hidden
     * buttons are skipped, so an order with no action gives an empty list. Serves both the
     * detail's mob_buttons and a MyOrderButton built by hand.
     */
    private static List<String> buttons(View group) {
        List<String> out = new ArrayList<>();
        LinearLayout row = (LinearLayout) ((LinearLayout) group).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) out.add(((TextView) row.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void shippedOrderShowsItsDetailAndTakesItsActions() {
        MyOrderDetailsActivity_ a = open("o3");
        assertEquals("卖家已发货", text(a, R.id.tv_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_postInfo).getVisibility());
        assertEquals("【杭州市】快件已到达西湖营业点", text(a, R.id.tv_postInfo));
        assertEquals("支付方式：支付宝", text(a, R.id.tv_payType));
        assertEquals("收货人：王小桔", text(a, R.id.tv_userName));
        // The total is a Spanned whose first ForegroundColorSpan must cover just the amount:
        // cutting the text at that span's bounds has to give 199.00, so colouring the label too
        // fails the check.
        Spanned price = (Spanned) ((TextView) a.findViewById(R.id.tv_totalPrice)).getText();
        ForegroundColorSpan span = price.getSpans(0, price.length(), ForegroundColorSpan.class)[0];
        assertEquals("199.00", price.subSequence(price.getSpanStart(span), price.getSpanEnd(span)).toString());
        assertEquals(List.of("延迟收货", "查看物流", "确认收货"), buttons(a.findViewById(R.id.mob_buttons)));
        assertTrue(waitFor(() -> text(a, R.id.tv_orderTime).endsWith("后自动确认收货")));

        // the item in refund opens its refund detail
        ((LinearLayout) a.findViewById(R.id.ll_productList)).findViewById(R.id.tv_refund).performClick();
        // findViewById on the product list returns the first tv_refund among its item rows. For o3
        // that item already has a refund, so the tap opens its refund detail with oi3 rather than
        // an application.
        assertEquals("oi3", assertNext(a, RefundInfoActivity_.class).getStringExtra("orderItemId"));

        a.findViewById(R.id.bt_copyOrderNum).performClick();
        assertEquals("订单号已复制!", toast());

        a.findViewById(R.id.bt_postInfo).performClick();
        MyOrder sent = (MyOrder) assertNext(a, ShopManagerPostInfoActivity_.class).getSerializableExtra("myOrder");
        assertEquals("SF1234567890", sent.getDeliveryNum());

        // One item of o3 has a refund, so confirming receipt first warns that the refund will be
        // closed; tv_bt2 is that dialog's confirm button.
        a.findViewById(R.id.bt_confirm).performClick();
        assertEquals("该订单中存在有退款记录的商品,确认收货将关闭退款,是否确定确认收货?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        clickDialog(R.id.tv_bt2);
        assertTrue(waitFor(() -> "确认收货成功".equals(toast())));
        assertEquals("o3", server.last("/sellerCheckShipping").param("orderId"));
        // the detail reloads on the broadcast
        assertTrue(waitFor(() -> {
            // Only detail requests made after the confirm count: the scan starts at the
            // sellerCheckShipping request's index, so the load done by open cannot satisfy it.
            List<shopserver.ShopServer.Request> rs = server.requests();
            for (int i = rs.indexOf(server.last("/sellerCheckShipping")); i < rs.size(); i++)
                if (rs.get(i).path.endsWith("/getSellerOrderDetail") && "o3".equals(rs.get(i).param("orderId"))) return true;
            return false;
        }));

        a.findViewById(R.id.bt_delay).performClick();
        clickDialog(R.id.tv_bt2);
        assertTrue(waitFor(() -> "延迟收货成功".equals(toast())));
        assertEquals("o3", server.last("/extendReceiptDate").param("orderId"));
    }

    @Test
    public void unpaidOrderIsCancelledWithAReasonOrPaid() {
        MyOrderDetailsActivity_ a = open("o1");
        // An unpaid order offers address change, cancel and pay, and its countdown ends in
        // automatic cancellation instead of automatic receipt.
        assertEquals(List.of("修改地址", "取消订单", "付款"), buttons(a.findViewById(R.id.mob_buttons)));
        assertTrue(waitFor(() -> text(a, R.id.tv_orderTime).endsWith("后订单自动取消")));

        // the dialog opens on the first reason, so confirming at once cancels with it
        a.findViewById(R.id.bt_cancel).performClick();
        RadioGroup rg = ShadowDialog.getLatestDialog().findViewById(R.id.rg_reason);
        assertTrue(((RadioButton) rg.getChildAt(0)).isChecked());
        clickDialog(R.id.tv_confirmCancel);
        assertTrue(waitFor(() -> "取消成功".equals(toast())));
        assertEquals("o1", server.last("/sellerCancelOrder").param("orderId"));
        // The reason at index 0 is sent as type 1, so the reason type counts from one.
        assertEquals("1", server.last("/sellerCancelOrder").param("type"));

        a.findViewById(R.id.bt_pay).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume what
        // assertNext reads next.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent pay = assertNext(a, PayActivity_.class);
        assertEquals("pay1001", pay.getStringExtra("paymentId"));
        assertEquals(2, pay.getIntExtra("fromType", 0));

    }

    /** Leaving the detail stops its countdown: the time shown no longer changes. */
    @Test
    public void leavingTheDetailStopsItsCountdown() {
        // Built through a controller rather than start so the test can drive pause, stop and
        // destroy itself.
        ActivityController<MyOrderDetailsActivity_> c = Robolectric.buildActivity(MyOrderDetailsActivity_.class,
                new Intent().putExtra("orderId", "o1")).setup();
        MyOrderDetailsActivity_ a = c.get();
        assertTrue(waitFor(() -> text(a, R.id.tv_orderTime).endsWith("后订单自动取消")));
        // After destroy, 1200 ms lets a tick already queued run; the text is then sampled twice
        // 2500 ms apart, and any countdown update in between makes them differ.
        c.pause().stop().destroy();
        pause(1200);
        String shown = text(a, R.id.tv_orderTime);
        pause(2500);
        assertEquals(shown, text(a, R.id.tv_orderTime));
    }

    /** A reload broadcast reaches each open detail; each shows its loading dialog, and none is left on screen. */
    @Test
    public void openDetailsReloadWithNoLoadingDialogLeft() {
        MyOrderDetailsActivity_ a = open("o3");
        open("o4");
        int before = count("/getSellerOrderDetail");
        // One local broadcast on the detail-pay action with type 6; both open details, o3 and o4,
        // must load again, hence at least before + 2 detail requests.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(a.getString(R.string.intent_detail_pay)).putExtra("type", 6));
        assertTrue(waitFor(() -> count("/getSellerOrderDetail") >= before + 2));
        // The loading dialog is told apart by its iv_image view; the wait passes once no showing
        // dialog has one.
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.iv_image) != null)));
    }

    @Test
    public void finishedOrdersOfferReviewAndDelete() {
        MyOrderDetailsActivity_ a = open("o4");
        // o4 and o5 show the sets of an unreviewed and a reviewed state-5 order from
        // buttonsFollowTheOrderState; the same bt_review opens writing a review for o4 and reading
        // it for o5.
        assertEquals(List.of("查看物流", "评价"), buttons(a.findViewById(R.id.mob_buttons)));
        a.findViewById(R.id.bt_review).performClick();
        assertEquals("o4", ((MyOrder) assertNext(a, EvaluateActivity_.class).getSerializableExtra("order")).getId());

        MyOrderDetailsActivity_ b = open("o5");
        assertEquals(List.of("删除订单", "查看评价"), buttons(b.findViewById(R.id.mob_buttons)));
        b.findViewById(R.id.bt_review).performClick();
        assertEquals("o5", assertNext(b, EvaluateInfoActivity_.class).getStringExtra("orderId"));
        // Delete confirms with tv_bt1, not tv_bt2, and a successful delete finishes the screen;
        // the request and toast are read after that.
        b.findViewById(R.id.bt_delete).performClick();
        clickDialog(R.id.tv_bt1);
        assertTrue(waitFor(() -> b.isFinishing()));
        assertEquals("o5", server.last("/sellerDelOrder").param("orderId"));
        assertEquals("订单删除成功", toast());
    }

    @Test
    public void refundableItemOpensTheRefundApplication() {
        MyOrderDetailsActivity_ a = open("o2");
        assertEquals(List.of("修改地址", "提醒发货"), buttons(a.findViewById(R.id.mob_buttons)));
        // o2 has no logistics block and no countdown line.
        assertEquals(View.GONE, a.findViewById(R.id.rl_postInfo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_orderTime).getVisibility());
        a.findViewById(R.id.bt_remind).performClick(); // a toast only, no request
        assertEquals("已提醒发货", toast());
        // A null from server.last means no deliveryRemind request was ever made for this order.
        assertNull(server.last("/deliveryRemind"));
        // Looked up on the whole screen, so this is the first item's refund link; for o2 it reads
        // as a plain refund and opens the application with both the item and the order id.
        TextView refund = a.findViewById(R.id.tv_refund);
        assertEquals("退款", refund.getText().toString());
        refund.performClick();
        Intent i = assertNext(a, ApplyRefundActivity_.class);
        assertEquals("oi2", i.getStringExtra("orderItemId"));
        assertEquals("o2", i.getStringExtra("orderId"));
    }

    /** Which buttons show for which order state, from a list row (1) and from the detail (2). */
    @Test
    public void buttonsFollowTheOrderState() {
        // A bare Activity hosts the button bar, built with null attributes, so no detail screen or
        // request is involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyOrderButton b = new MyOrderButton(host, null);
        // shown calls init again on the same instance each time, so every line also checks that
        // init hides the buttons the previous order showed. With a group sponsor id and fromType 2
        // the set gains address change and a group button.
        assertEquals(List.of("取消订单", "付款"), shown(b, order(2, null, false), 1));
        assertEquals(List.of("提醒发货"), shown(b, order(3, null, false), 1));
        assertEquals(List.of("修改地址", "拼团动态", "提醒发货"), shown(b, order(3, "gs1", false), 2));
        assertEquals(List.of("查看物流", "确认收货"), shown(b, order(4, null, false), 1));
        assertEquals(List.of("查看物流", "评价"), shown(b, order(5, null, false), 1));
        assertEquals(List.of("删除订单", "查看评价"), shown(b, order(5, null, true), 1));
        assertEquals(List.of("删除订单"), shown(b, order(7, null, false), 2));

        // delay: only status 3 asks; 1 and 2 explain why not
        MyOrder o = order(4, null, false);
        // The order is changed after init and later taps see the new values, so the buttons read
        // the order when tapped; overtime status 1 ends in a toast.
        o.setOvertimeStatus(1);
        shown(b, o, 2);
        b.findViewById(R.id.bt_delay).performClick();
        assertEquals("已经延迟收货过1次,不可重复操作", toast());
        // Status 2 opens a dialog about the three-day window instead.
        o.setOvertimeStatus(2);
        b.findViewById(R.id.bt_delay).performClick();
        assertEquals("距离结束时间3天才能延长收货哦!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        // With the refund count at 0 the confirm dialog asks the plain question, unlike the
        // warning shown for o3.
        o.setReFundcount(0);
        b.findViewById(R.id.bt_confirm).performClick();
        assertEquals("确定要确认收货吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
    }

    /**
     * Minimal order: fixed id x, the state code, the group sponsor id (null when not a group buy)
     * and the reviewed flag; every other field keeps MyOrder's default.
     */
    private static MyOrder order(int type, String group, boolean reviewed) {
        MyOrder o = new MyOrder();
        o.setId("x");
        o.setOrderType(type);
        o.setGroupBuySponsorId(group);
        o.setIsReviewed(reviewed);
        return o;
    }

    /**
     * Initialises the bar for this order with s1 and the given fromType, then returns its visible
     * labels.
     */
    private static List<String> shown(MyOrderButton b, MyOrder o, int fromType) {
        b.init(o, "s1", fromType);
        return buttons(b);
    }
}
