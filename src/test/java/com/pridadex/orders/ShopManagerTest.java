/*
 * Robolectric tests of the shop management screens: the hub, customer orders by tab, a customer
 * order detail, logistics and refund log timelines, customer ranking, and the order message
 * adapter. List tests go through load, which asserts that the screen asked for page 1 by itself
 * exactly once before returning its inner ListView. row maps a data index to an adapter position
 * past the leading extra one. Actions are then checked through the next started activity, the
 * latest dialog, the toast or the request the test server recorded.
 */
package com.pridadex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.adapter.MessageOrderAdapter;
import com.pridadex.model.ManagerOrder;
import com.pridadex.model.MessageOrder;
import com.pridadex.view.GroupActActivity_;
import com.pridadex.view.ShopManagerActivity_;
import com.pridadex.view.ShopManagerBackInfoActivity_;
import com.pridadex.view.ShopManagerCustomActivity_;
import com.pridadex.view.ShopManagerOrderActivity_;
import com.pridadex.view.ShopManagerOrderDetalActivity_;
import com.pridadex.view.ShopManagerPostInfoActivity_;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15 logistics, J16-J20 shop management, J21 order messages. */
public class ShopManagerTest extends OrdersBase {

    /** Waits for a list screen to load page 1 by itself (no pull), once. */
    private ListView load(Activity a, String path, int rows) {
        // Waits until the list holds rows plus its two extra positions and is no longer
        // refreshing, then asserts a single page-1 request, so a double first load fails here.
        PullToRefreshListView pl = a.findViewById(R.id.pl_list);
        ListView lv = pl.getRefreshableView();
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == rows + 2 && !pl.isRefreshing()));
        assertEquals(1, count(path));
        assertEquals("1", server.last(path).param("pageNo"));
        return lv;
    }

    private static View row(ListView lv, int i) {
        // Adds one to skip the extra leading position, so row 0 is the first data row.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    @Test
    public void hubOpensItsScreens() {
        ShopManagerActivity_ a = Robolectric.buildActivity(ShopManagerActivity_.class).setup().get();
        a.findViewById(R.id.ll_order).performClick();
        assertNext(a, ShopManagerOrderActivity_.class);
        a.findViewById(R.id.ll_custom).performClick();
        assertNext(a, ShopManagerCustomActivity_.class);
        a.findViewById(R.id.ll_group).performClick();
        assertNext(a, GroupActActivity_.class);
    }

    @Test
    public void customerOrdersByTabWithTheirActions() {
        ShopManagerOrderActivity_ a = Robolectric.buildActivity(ShopManagerOrderActivity_.class).setup().get();
        assertEquals("我的客户订单", text(a, R.id.tv_title));
        // The first tab asks for orderType 1 and holds one unpaid order.
        ListView lv = load(a, "/getMyCustomerOrderList", 1);
        assertEquals("1", server.last("/getMyCustomerOrderList").param("orderType"));
        List<String> t = texts(row(lv, 0));
        assertTrue(t.toString(), t.contains("未付款") && t.contains("共1件商品") && t.contains("￥39.90") && t.contains("联系买家"));
        row(lv, 0).findViewById(R.id.tv_contact).performClick();
        // Contact opens a dialog; tv_cancel closes it so later dialogs are the latest ones.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        // second tab: not shipped -> remind, shipped -> logistics (the tab change loads page 1 by itself, once)
        RadioGroup rg = a.findViewById(R.id.rg);
        // Tapping the second tab is the second list request in total, with orderType 2 and back on
        // page 1.
        rg.getChildAt(1).performClick();
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2 + 2));
        assertEquals(2, count("/getMyCustomerOrderList"));
        assertEquals("2", server.last("/getMyCustomerOrderList").param("orderType"));
        assertEquals("1", server.last("/getMyCustomerOrderList").param("pageNo"));
        View unsent = row(lv, 0), sent = row(lv, 1);
        assertTrue(texts(unsent).contains("发货提醒"));
        assertTrue(texts(sent).contains("查看物流"));
        unsent.findViewById(R.id.tv_send).performClick();
        assertTrue(waitFor(() -> "已提醒发货".equals(toast())));
        // On this screen remind does send deliveryRemind, keyed by the row's order number.
        assertEquals("C20240501002", server.last("/deliveryRemind").param("orderNum"));
        sent.findViewById(R.id.tv_post).performClick();
        assertEquals("SF1234567890",
                ((ManagerOrder) assertNext(a, ShopManagerPostInfoActivity_.class).getSerializableExtra("order")).getDeliveryNum());

        // a row opens the detail; its delete result removes the row
        lv.performItemClick(null, 1, 0);
        // Position 1 is row 0; the detail gets the tab's orderType and the row index.
        Intent detail = assertNext(a, ShopManagerOrderDetalActivity_.class);
        assertEquals(2, detail.getIntExtra("orderType", 0));
        assertEquals(0, detail.getIntExtra("position", -1));
        // Result code 1 with a position removes that row, checked at once without waiting: two
        // rows become one.
        shadowOf(a).receiveResult(detail, 1, new Intent().putExtra("position", 0));
        assertEquals(1 + 2, lv.getAdapter().getCount());

        // the refund tab has no buttons; its item links to the refund log
        rg.getChildAt(4).performClick();
        // The fifth tab sends orderType 5 and holds one row, 1 + 2 = 3, whose refund label
        // contains a tab character.
        assertTrue(waitFor(() -> "5".equals(server.last("/getMyCustomerOrderList").param("orderType"))
                && lv.getAdapter().getCount() == 3 && texts(row(lv, 0)).contains("退\t款")));
        assertEquals(3, count("/getMyCustomerOrderList"));
        assertEquals("1", server.last("/getMyCustomerOrderList").param("pageNo"));
        View refund = row(lv, 0);
        assertTrue(texts(refund).toString(), !texts(refund).contains("删除订单") && !texts(refund).contains("查看物流"));
        refund.findViewById(R.id.tv_backInfo).performClick();
        // The refund log opens with the row's item id.
        assertEquals("co6i", assertNext(a, ShopManagerBackInfoActivity_.class).getStringExtra("id"));
    }

    @Test
    public void customerOrderDetailFromAMessageIsDeleted() {
        ShopManagerOrderDetalActivity_ a = start(ShopManagerOrderDetalActivity_.class,
                new Intent().putExtra("orderNo", "C20240425004").putExtra("position", 3));
        assertTrue(waitFor(() -> text(a, R.id.tv_orderNo).length() > 0));
        // Opened from a message with only an order number and a position; the detail is requested
        // by order number.
        assertEquals("C20240425004", server.last("/getMyCustomerOrderInfo").param("orderNumber"));
        assertEquals("    订单号：C20240425004", text(a, R.id.tv_orderNo));
        assertEquals("订单状态：已完成", text(a, R.id.tv_orderStatus));
        assertEquals("实际支付：￥199.00", text(a, R.id.tv_money));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_post).getVisibility());
        a.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bt1).performClick();
        assertTrue(waitFor(a::isFinishing));
        // Delete sends the order id from the loaded detail, not the number from the extras, then
        // finishes with result code 1 and hands back the position it was given.
        assertEquals("co4", server.last("/delOrder").param("orderId"));
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("position", -1));

        server.reply("/vcat-api/v2/api/getMyCustomerOrderInfo", "{\"status\":1,\"order\":{\"id\":\"x\",\"orderType\":0}}");
        // Toasts are reset so an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        Robolectric.buildActivity(ShopManagerOrderDetalActivity_.class, new Intent().putExtra("orderNo", "X")).setup();
        // A detail whose orderType is 0 is refused with the data-error toast.
        assertTrue(waitFor(() -> "订单数据错误".equals(toast())));
    }

    @Test
    public void logisticsAndRefundLogShowTheirTimelines() {
        ManagerOrder o = new ManagerOrder();
        o.setExpressCode("SF");
        o.setDeliveryNum("SF1234567890");
        o.setReceiveUserName("李买家");
        o.setProvince("江苏省");
        o.setCity("南京市");
        o.setDistrict("鼓楼区");
        o.setReceiveDetailAddress("中山路8号");
        ShopManagerPostInfoActivity_ a = start(ShopManagerPostInfoActivity_.class,
                new Intent().putExtra("order", o));
        assertTrue(waitFor(() -> text(a, R.id.tv_postName).length() > 0));
        assertEquals("SF", server.last("/getExpressInfo").param("expressCode"));
        assertEquals("SF1234567890", server.last("/getExpressInfo").param("deliveryNum"));
        // The carrier is shown by name, not by its code SF.
        assertEquals("承运公司：顺丰速运", text(a, R.id.tv_postName));
        assertEquals("运单编号：SF1234567890", text(a, R.id.tv_postNo));
        // The address is province, city, district and street joined with no separator.
        assertEquals("江苏省南京市鼓楼区中山路8号", text(a, R.id.tv_receiveDetailAddress));
        // The timeline holds one child per logistics entry, three here.
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_postList)).getChildCount());

        ShopManagerBackInfoActivity_ b = start(ShopManagerBackInfoActivity_.class,
                new Intent().putExtra("id", "oi4"));
        assertTrue(waitFor(() -> text(b, R.id.tv_orderNo).length() > 0));
        // The refund log's id extra is sent as orderItemId.
        assertEquals("oi4", server.last("/reFundLog").param("orderItemId"));
        assertEquals("￥268.00", text(b, R.id.tv_money));
        assertEquals("商品与描述不符", text(b, R.id.tv_reason));
        assertEquals(3, ((LinearLayout) b.findViewById(R.id.ll_postList)).getChildCount());
    }

    @Test
    public void customersAreRankedByTheChosenTab() {
        ShopManagerCustomActivity_ a = Robolectric.buildActivity(ShopManagerCustomActivity_.class).setup().get();
        ListView lv = load(a, "/getBuyerList", 2);
        // The first tab ranks by lastBuyDate; its first row shows the buyer, an order count of 6
        // and the amount.
        assertEquals("lastBuyDate", server.last("/getBuyerList").param("rankType"));
        List<String> t = texts(row(lv, 0));
        assertTrue(t.toString(), t.contains("李买家") && t.contains("6") && t.contains("￥742.80"));
        PullToRefreshListView pl = a.findViewById(R.id.pl_list);
        // Pulling up loads page 2, adding one row.
        pull(pl, false);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3 + 2));
        assertEquals("2", server.last("/getBuyerList").param("pageNo"));

        // another tab loads page 1 by itself, once, ranked by its key
        int sent = count("/getBuyerList");
        ((RadioGroup) a.findViewById(R.id.rg)).getChildAt(1).performClick();
        // The second tab ranks by saleFund with exactly one new request, back on page 1.
        assertTrue(waitFor(() -> "saleFund".equals(server.last("/getBuyerList").param("rankType")) && !pl.isRefreshing()));
        assertEquals(sent + 1, count("/getBuyerList"));
        assertEquals("1", server.last("/getBuyerList").param("pageNo"));
    }

    @Test
    public void orderMessageOpensTheCustomerOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is driven alone on a bare Activity, with one message parsed by fastjson.
        MessageOrderAdapter ad = new MessageOrderAdapter(host);
        MessageOrder m = com.alibaba.fastjson.JSON.parseObject("{\"messageTitle\":\"新订单\",\"orderNumber\":\"C20240501002\","
                + "\"productName\":\"云南高山普洱茶357g\",\"orderTime\":1714521600000,\"paymentAmount\":\"128\","
                + "\"actualEarning\":\"19.2\",\"createDate\":\"2024-05-01 08:00\"}", MessageOrder.class);
        ad.add(m);
        List<String> t = texts(ad.getView(0, null, new LinearLayout(host)));
        // Amounts are shown with two decimals: 128 becomes ￥128.00元 and 19.2 becomes ￥19.20元.
        assertTrue(t.toString(), t.contains("新订单") && t.contains("￥128.00元") && t.contains("￥19.20元"));
        ad.itemClick(0);
        // Clicking the item starts the customer order detail from the host with the message's
        // order number.
        Intent i = assertNext(host, ShopManagerOrderDetalActivity_.class);
        assertEquals("C20240501002", i.getStringExtra("orderNo"));
    }
}
