/*
 * Exercises MyOrderActivity_, whose tabs each hold a MyOrderFragment for order types 1 to 5, and
 * SearchOrderActivity_. The helpers find a tab's fragment by its position in the fragment manager,
 * wait in load() for its first page, and build row views from its MyOrderAdapter. The tests then
 * pull for more pages and select unpaid orders to pay together. They send the intent_list_pay
 * broadcast with a type and order ids to change rows, and call the static toAll() before and after
 * the screen is destroyed.
 */
package com.pridadex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.adapter.MyOrderAdapter;
import com.pridadex.view.MyOrderActivity;
import com.pridadex.view.MyOrderActivity_;
import com.pridadex.view.MyOrderDetailsActivity_;
import com.pridadex.view.PayActivity_;
import com.pridadex.view.SearchOrderActivity_;
import com.pridadex.view.fragment.MyOrderFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J1 my orders by status, J2 pay several unpaid orders together, J3 search my orders. */
public class MyOrdersTest extends OrdersBase {

    private MyOrderActivity_ open(int status) {
        // The status extra picks the starting tab. For example, open(2) shows the unpaid tab,
        // which loads with orderType 2.
        return start(MyOrderActivity_.class, new Intent().putExtra("status", status));
    }

    /** The loaded fragment of the tab for list filter orderType (1 all ... 5 to review). */
    private static MyOrderFragment tab(MyOrderActivity_ a, int orderType) {
        // Tab fragments are taken to be listed in tab order, so orderType n is at index n - 1.
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        // The size check keeps get() in range while fewer fragments exist, for example orderType 5
        // with only two fragments.
        MyOrderFragment f = fs.size() >= orderType ? (MyOrderFragment) fs.get(orderType - 1) : null;
        // Null while the fragment or its adapter is missing, which lets waitFor() keep polling.
        return f != null && f.getAdapter() != null ? f : null;
    }

    private static PullToRefreshListView list(MyOrderFragment f) {
        return (PullToRefreshListView) f.getView().findViewById(R.id.pl_list);
    }

    /** Opens the screen on a tab and waits for its list to load page 1 by itself (one request, no pull). */
    private MyOrderFragment load(MyOrderActivity_ a, int orderType, int rows) {
        // After the wait, exactly one list request must have been sent, so page 1 came from
        // opening the tab and no other tab loaded.
        assertTrue(waitFor(() -> tab(a, orderType) != null && tab(a, orderType).getAdapter().getCount() == rows));
        assertEquals(1, count("/getSellerOrderList"));
        assertEquals("1", server.last("/getSellerOrderList").param("pageNo"));
        return tab(a, orderType);
    }

    private static View row(MyOrderFragment f, int i) {
        ListView lv = list(f).getRefreshableView();
        // A fresh row view is built with no recycled view, so it shows the order's current state.
        return f.getAdapter().getView(i, null, lv);
    }

    @Test
    public void allTabLoadsPagedOrdersWithTheirTotalsAndLabels() {
        MyOrderActivity_ a = open(1);
        MyOrderFragment f = load(a, 1, 3);
        assertEquals("1", server.last("/getSellerOrderList").param("orderType"));
        assertEquals("1", server.last("/getSellerOrderList").param("pageNo"));

        // Row 0 is an unpaid order, so it offers pay and cancel but no address change.
        List<String> first = texts(row(f, 0));
        assertTrue(first.toString(), first.contains("待支付"));
        assertTrue(first.contains("共计1件商品"));
        assertTrue(first.contains("实付：39.90 (含运费：￥0.00)"));
        assertTrue(first.contains("收货人：王小桔"));
        assertTrue(first.contains("付款") && first.contains("取消订单"));
        assertFalse(first.contains("修改地址"));
        assertTrue(texts(row(f, 2)).contains("卖家待发货"));

        // pull-up loads page 2 onto the list; past the last page only the tip shows
        pull(list(f), false);
        // Page 2 adds four rows, so 3 + 4 = 7.
        assertTrue(waitFor(() -> f.getAdapter().getCount() == 7));
        assertEquals("2", server.last("/getSellerOrderList").param("pageNo"));
        assertTrue(texts(row(f, 3)).contains("卖家已发货"));
        assertTrue(texts(row(f, 6)).contains("交易关闭"));
        // The count taken before the pull, and still equal after the toast, shows that pulling
        // past the last page sent nothing.
        int sent = count("/getSellerOrderList");
        pull(list(f), false);
        assertTrue(waitFor(() -> "已经是最后一页了".equals(toast())));
        assertEquals(sent, count("/getSellerOrderList"));

        // a row opens its detail (row 0 of the adapter is list position 1, after the header)
        ListView lv = list(f).getRefreshableView();
        // Position 2 is adapter row 1, so the detail gets that row's id, o7.
        lv.performItemClick(null, 2, 0);
        Intent next = assertNext(a, MyOrderDetailsActivity_.class);
        assertEquals("o7", next.getStringExtra("orderId"));
    }

    @Test
    public void unpaidOrdersArePaidTogetherAndListsFollowTheBroadcasts() {
        MyOrderActivity_ a = open(2);
        MyOrderFragment f = load(a, 2, 2);
        assertEquals("2", server.last("/getSellerOrderList").param("orderType"));
        View bar = f.getView().findViewById(R.id.rl_all);
        // The pay-together bar stays hidden until some row is selected.
        assertEquals(View.GONE, bar.getVisibility());

        View r0 = row(f, 0), r1 = row(f, 1);
        assertEquals(View.VISIBLE, r0.findViewById(R.id.iv_icon).getVisibility());
        // Tapping a row's title selects it. After both taps the bar shows and the adapter holds
        // two selected ids.
        r0.findViewById(R.id.rl_title).performClick();
        waitFor(() -> true);
        r1.findViewById(R.id.rl_title).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, f.getAdapter().getSelectIds().size());

        f.getView().findViewById(R.id.bt_allPay).performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        // The ids go to /checkPay in selection order. Its reply's paymentId, pay1001, is passed to
        // the pay screen with fromType 3 and the ids as a JSON array.
        assertEquals("[{\"orderId\":\"o1\"},{\"orderId\":\"o7\"}]", server.last("/checkPay").param("orderIdList"));
        Intent pay = assertNext(a, PayActivity_.class);
        assertEquals("pay1001", pay.getStringExtra("paymentId"));
        assertEquals(3, pay.getIntExtra("fromType", 0));
        assertEquals("[\"o1\",\"o7\"]", pay.getStringExtra("ids"));

        // paid: both rows leave the unpaid tab
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent(a.getString(R.string.intent_list_pay))
                .putExtra("type", 3).putExtra("orderId", "pay1001").putExtra("ids", "[\"o1\",\"o7\"]"));
        assertEquals(0, f.getAdapter().getCount());
    }

    /** J2's payment result switches the open order screen to its all tab; a screen that was left is let go. */
    @Test
    public void paymentResultReachesTheOpenOrderScreenOnly() {
        // A controller is kept so the same activity can later be paused, stopped and destroyed.
        ActivityController<MyOrderActivity_> c = Robolectric.buildActivity(MyOrderActivity_.class,
                new Intent().putExtra("status", 2)).setup();
        load(c.get(), 2, 2);
        MyOrderActivity.toAll();
        assertTrue(((RadioButton) c.get().findViewById(R.id.rb_all)).isChecked());
        c.pause().stop().destroy();
        // rb_all is read with no instance, as a static of MyOrderActivity. After destroy it must
        // be null, and the second toAll() must then run without throwing.
        assertNull(field(null, MyOrderActivity.class, "rb_all"));
        MyOrderActivity.toAll();
    }

    @Test
    public void allTabChangesTheRowStateOnBroadcasts() {
        MyOrderActivity_ a = open(1);
        MyOrderFragment f = load(a, 1, 3);
        MyOrderAdapter ad = f.getAdapter();
        String action = a.getString(R.string.intent_list_pay);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(a);
        // In the all tab these broadcasts change a row in place. Type 1 for o1 sets row 0's
        // orderType to 7, type 3 for o7 sets row 1's orderType to 3, and type 7 for o2 sets its
        // refund count to 1.
        lbm.sendBroadcastSync(new Intent(action).putExtra("type", 1).putExtra("orderId", "o1"));
        assertEquals(7, ad.getItem(0).getOrderType());
        lbm.sendBroadcastSync(new Intent(action).putExtra("type", 3).putExtra("orderId", "o7").putExtra("ids", "[\"o7\"]"));
        assertEquals(3, ad.getItem(1).getOrderType());
        lbm.sendBroadcastSync(new Intent(action).putExtra("type", 7).putExtra("orderId", "o2"));
        assertEquals(1, ad.getItem(2).getReFundcount());
        // Type 2 is the one broadcast here that removes a row, taking the count from 3 to 2.
        lbm.sendBroadcastSync(new Intent(action).putExtra("type", 2).putExtra("orderId", "o2"));
        assertEquals(2, ad.getCount());
    }

    @Test
    public void searchFindsMyOrdersByText() {
        // The search text goes to the server as the condition parameter and is shown back in
        // tv_searchInfo.
        Intent i = new Intent().putExtra("info", "普洱").putExtra("type", 1);
        SearchOrderActivity_ a = start(SearchOrderActivity_.class, i);
        PullToRefreshListView pl = a.findViewById(R.id.pl_list);
        assertTrue(waitFor(() -> pl.getRefreshableView().getAdapter() != null
                && pl.getRefreshableView().getAdapter().getCount() == 3));
        assertEquals("普洱", server.last("/getSellerOrderList").param("condition"));
        assertEquals("普洱", ((android.widget.TextView) a.findViewById(R.id.tv_searchInfo)).getText().toString());
        // Position 1 is the first result, after the header, whose id is o2.
        pl.getRefreshableView().performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("o2", next.getStringExtra("orderId"));

        a.findViewById(R.id.tv_cancel).performClick();
        // Cancel sets the result code to -1, RESULT_OK, and finishes the screen.
        assertEquals(-1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
