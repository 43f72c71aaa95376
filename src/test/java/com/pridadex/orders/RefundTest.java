/*
 * Robolectric tests of the refund screens. ApplyRefundActivity_ runs in two modes: new, from an
 * orderItemId, where it loads checkRefund first, and edit, from a serialized Refund extra. Tests
 * fill amount, goods status and reason in turn and check the validation toast each step gives
 * before any sellerRefund request. RefundInfoActivity_ loads reFundLog, shows actions by refund
 * state and reloads on an OK result. AddExpressActivity_ checks company then number, and
 * RefundListActivity_ pages through scripted server replies and deletes a finished refund.
 */
package com.pridadex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.model.Refund;
import com.pridadex.view.AddExpressActivity_;
import com.pridadex.view.ApplyRefundActivity_;
import com.pridadex.view.RefundInfoActivity_;
import com.pridadex.view.RefundListActivity_;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J9 apply for or edit a refund, J10 refund detail, J11 return shipment, J12 refund list. */
public class RefundTest extends OrdersBase {

    /**
     * Opens the reason dialog from tv_reason, checks the radio at index unless index is negative,
     * then confirms with tv_bt2; a negative index confirms with nothing chosen. Index 2 gives the
     * product-quality reason.
     */
    private static void chooseReason(Activity a, int index) {
        a.findViewById(R.id.tv_reason).performClick();
        RadioGroup rg = ShadowDialog.getLatestDialog().findViewById(R.id.rg_reason);
        if (index >= 0) ((RadioButton) rg.getChildAt(index)).setChecked(true);
        clickDialog(R.id.tv_bt2);
    }

    /**
     * Taps submit and returns the latest toast; suited to submits that fail validation before any
     * request.
     */
    private static String submit(Activity a) {
        a.findViewById(R.id.bt_submit).performClick();
        return toast();
    }

    @Test
    public void newRefundIsAppliedForTheFullAmount() {
        Intent i = new Intent().putExtra("orderItemId", "oi2").putExtra("orderId", "o2");
        ApplyRefundActivity_ a = start(ApplyRefundActivity_.class, i);
        // The order number is blank until the checkRefund reply is bound, so its first text marks
        // the loaded details.
        assertTrue(waitFor(() -> text(a, R.id.tv_orderNum).length() > 0));
        assertEquals("oi2", server.last("/checkRefund").param("orderItemId"));
        assertEquals("V20240430002", text(a, R.id.tv_orderNum));
        // A new refund starts on the first goods status, with the full amount 128.00 filled in and
        // locked.
        assertTrue(((RadioButton) a.findViewById(R.id.rb_1)).isChecked());
        assertEquals("128.00", text(a, R.id.et_money));
        assertFalse(a.findViewById(R.id.et_money).isEnabled());

        chooseReason(a, 2);
        assertEquals("商品质量问题", text(a, R.id.tv_reason));
        ((EditText) a.findViewById(R.id.et_describe)).setText("茶饼受潮");
        a.findViewById(R.id.bt_submit).performClick();
        assertTrue(waitFor(a::isFinishing));
        shopserver.ShopServer.Request r = server.last("/sellerRefund");
        // rb_1 is sent as receiptType 1; the phone comes from the loaded details and
        // hasFreightPrice is 0 for a new application.
        assertEquals("1", r.param("receiptType"));
        assertEquals("商品质量问题", r.param("reason"));
        assertEquals("128.00", r.param("amount"));
        assertEquals("茶饼受潮", r.param("describe"));
        assertEquals("oi2", r.param("orderItemId"));
        assertEquals("13800138000", r.param("phone"));
        assertEquals("0", r.param("hasFreightPrice"));
        assertEquals("申请成功", toast());
        // A successful application goes on to the refund detail for the same item.
        Intent info = assertNext(a, RefundInfoActivity_.class);
        assertEquals("oi2", info.getStringExtra("orderItemId"));
    }

    /** The amount and reason checks, and an edit of an existing refund (received goods: amount typed). */
    @Test
    public void refundAmountAndReasonAreChecked() {
        Refund refund = new Refund();
        refund.setRefundId("r1");
        refund.setOrderItemId("oi3");
        refund.setOrderNum("V20240428003");
        refund.setAmount(new java.math.BigDecimal("199.00"));
        // Shipping status 2 selects rb_2 and leaves the amount editable, prefilled with the
        // refund's 199.00.
        refund.setShippingStatus(2);
        refund.setPhoneNumber("13800138000");
        Intent i = new Intent().putExtra("refund", refund);
        ApplyRefundActivity_ a = start(ApplyRefundActivity_.class, i);
        assertTrue(((RadioButton) a.findViewById(R.id.rb_2)).isChecked());
        assertEquals("199.00", text(a, R.id.et_money));
        EditText money = a.findViewById(R.id.et_money);
        assertTrue(money.isEnabled());

        money.setText("");
        // The checks run in order: amount present, amount format, then reason.
        assertEquals("必须输入金额", submit(a));
        // abc is not a number, 1.234 has three decimals and -5 is negative; each is used as the
        // assertion message to name the failing input.
        for (String bad : new String[] { "abc", "1.234", "-5" }) {
            money.setText(bad);
            assertEquals(bad, "请输入正确的金额格式", submit(a));
        }
        money.setText("50.5");
        assertEquals("必须要输入原因", submit(a));
        // Confirming with no reason picked toasts and leaves the dialog open, so the next line
        // picks the first reason in that same dialog.
        chooseReason(a, -1);
        assertEquals("还没有选择原因", toast());
        ((RadioButton) ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_reason)).getChildAt(0)).setChecked(true);
        clickDialog(R.id.tv_bt2);
        // No request has been sent by any of the failed submits.
        assertNull(server.last("/sellerRefund"));

        a.findViewById(R.id.bt_submit).performClick();
        assertTrue(waitFor(a::isFinishing));
        // The edit ends with RESULT_OK and sends receiptType 2, the amount exactly as typed (50.5,
        // not 50.50), the refund id and no hasFreightPrice.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("2", server.last("/sellerRefund").param("receiptType"));
        assertEquals("50.5", server.last("/sellerRefund").param("amount"));
        assertEquals("r1", server.last("/sellerRefund").param("refundId"));
        assertNull(server.last("/sellerRefund").param("hasFreightPrice"));
    }

    /** A submit before the refund's details came (their request failed), or with no goods status chosen, says what is missing. */
    @Test
    public void refundNeedsItsDetailsAndAGoodsStatus() {
        // The checkRefund reply is scripted as an HTTP 500 carrying a message, which the screen
        // shows as its toast.
        server.reply("/vcat-api/v2/api/checkRefund", "{\"_http\":500,\"msg\":\"服务器繁忙\"}");
        ApplyRefundActivity_ a = start(ApplyRefundActivity_.class, new Intent().putExtra("orderItemId", "oi2"));
        assertTrue(waitFor(() -> "服务器繁忙".equals(toast())));
        ((RadioButton) a.findViewById(R.id.rb_1)).setChecked(true);
        // With no details loaded, choosing rb_1 has no full amount to fill in.
        assertEquals("", text(a, R.id.et_money));
        ((RadioButton) a.findViewById(R.id.rb_2)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_money)).setText("20");
        chooseReason(a, 2);
        // Amount and reason are present, yet the submit is refused because the details never came.
        assertEquals("退款信息还未获取", submit(a));

        Refund refund = new Refund();
        refund.setRefundId("r1");
        refund.setAmount(new java.math.BigDecimal("199.00"));
        // Shipping status 0 leaves both goods-status radios unchecked, so this submit fails on the
        // goods status.
        refund.setShippingStatus(0);
        ApplyRefundActivity_ b = start(ApplyRefundActivity_.class, new Intent().putExtra("refund", refund));
        ((EditText) b.findViewById(R.id.et_money)).setText("20");
        chooseReason(b, 2);
        assertEquals("请选择货物状态", submit(b));
        // Neither screen sent a request.
        assertNull(server.last("/sellerRefund"));
    }

    @Test
    public void refundDetailShowsItsStateAndActions() {
        RefundInfoActivity_ a = start(RefundInfoActivity_.class,
                new Intent().putExtra("orderItemId", "oi3"));
        assertTrue(waitFor(() -> text(a, R.id.tv_status).length() > 0));
        assertEquals("oi3", server.last("/reFundLog").param("orderItemId"));
        // oi3 is an open refund: three info rows are not expected, two are, and update, add
        // shipment and cancel all show.
        assertEquals("退款中", text(a, R.id.tv_status));
        assertEquals("￥199.00", text(a, R.id.tv_money));
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_info)).getChildCount());
        for (int id : new int[] { R.id.bt_update, R.id.bt_addPost, R.id.bt_cancel })
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        // no return shipment yet: the express block stays hidden while it can be added
        assertEquals(View.GONE, a.findViewById(R.id.rl_postInfo).getVisibility());

        a.findViewById(R.id.bt_update).performClick();
        Intent edit = assertNext(a, ApplyRefundActivity_.class);
        // Update opens the application in edit mode with this Refund; add shipment passes the
        // refund id and order number.
        assertEquals("r1", ((Refund) edit.getSerializableExtra("refund")).getRefundId());
        a.findViewById(R.id.bt_addPost).performClick();
        Intent post = assertNext(a, AddExpressActivity_.class);
        assertEquals("r1", post.getStringExtra("refundId"));
        assertEquals("V20240428003", post.getStringExtra("orderNum"));

        // a changed refund comes back: the detail reloads
        int loads = count("/reFundLog");
        // An OK result from a child screen triggers exactly one more reFundLog load.
        shadowOf(a).receiveResult(post, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> count("/reFundLog") == loads + 1));

        a.findViewById(R.id.bt_cancel).performClick();
        // Cancel confirms with tv_bt1, finishes with RESULT_OK and sends the refund id.
        clickDialog(R.id.tv_bt1);
        assertTrue(waitFor(a::isFinishing));
        assertEquals("r1", server.last("/cancelReFund").param("refundId"));
        assertEquals("撤销成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        RefundInfoActivity_ done = start(RefundInfoActivity_.class,
                new Intent().putExtra("orderItemId", "oi4"));
        assertTrue(waitFor(() -> text(done, R.id.tv_status).length() > 0));
        // A finished refund hides all three actions and shows the return shipment's carrier and
        // number.
        assertEquals("退款完成", text(done, R.id.tv_status));
        for (int id : new int[] { R.id.bt_update, R.id.bt_addPost, R.id.bt_cancel })
            assertEquals(View.GONE, done.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.rl_postInfo).getVisibility());
        assertEquals("顺丰速运", text(done, R.id.tv_postName));
        assertEquals("SF0987654321", text(done, R.id.tv_postNum));
    }

    @Test
    public void returnShipmentNeedsCompanyAndNumber() {
        Intent i = new Intent().putExtra("refundId", "r1").putExtra("orderNum", "V20240428003");
        AddExpressActivity_ a = start(AddExpressActivity_.class, i);
        assertEquals("V20240428003", text(a, R.id.tv_orderNum));
        // Company is checked before number, and no request goes out until both are filled.
        a.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请输入快递公司", toast());
        ((EditText) a.findViewById(R.id.et_expressName)).setText("顺丰速运");
        a.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请输入运单号", toast());
        assertNull(server.last("/addRefundExpress"));
        ((EditText) a.findViewById(R.id.et_expressNum)).setText(" SF555 ");
        a.findViewById(R.id.bt_confirm).performClick();
        // The number typed with spaces around it is sent trimmed; the company text goes as
        // expressCode, and success ends with RESULT_OK.
        assertTrue(waitFor(a::isFinishing));
        assertEquals("添加成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("r1", server.last("/addRefundExpress").param("refundId"));
        assertEquals("SF555", server.last("/addRefundExpress").param("shippingNum"));
        assertEquals("顺丰速运", server.last("/addRefundExpress").param("expressCode"));
    }

    @Test
    public void refundListPagesOpensAndDeletes() {
        // The first scripted reply is keyed to pageNo 2 and holds one row with page 2 of 2; the
        // second, with no condition, holds page 1 built by firstPage.
        server.reply("/vcat-api/v2/api/getSellerRefundOrderList", "[{\"when\":{\"pageNo\":\"2\"},\"reply\":{\"status\":1,"
                + "\"page\":{\"pageNo\":2,\"pageCount\":2,\"rowCount\":4},\"list\":[{\"refundId\":\"r9\",\"orderItemId\":\"oi9\","
                + "\"shopName\":\"小桔的店\",\"orderStatus\":\"退款中\",\"productName\":\"茶\",\"amount\":\"1.00\"}]}},"
                + "{\"reply\":" + com.alibaba.fastjson.JSON.toJSONString(firstPage()) + "}]");
        RefundListActivity_ a = Robolectric.buildActivity(RefundListActivity_.class).setup().get();
        PullToRefreshListView pl = a.findViewById(R.id.pl_list);
        // the screen loads page 1 by itself, once
        assertTrue(waitFor(() -> pl.getRefreshableView().getAdapter() != null
                && pl.getRefreshableView().getAdapter().getCount() == 3 + 2));
        // The adapter count is the rows plus two extra positions around them, so 3 + 2 means three
        // rows; only one list request is made.
        assertEquals(1, count("/getSellerRefundOrderList"));
        assertEquals("1", server.last("/getSellerRefundOrderList").param("pageNo"));
        // Position 0 is the extra leading position, so 1 is the first refund row.
        View row = pl.getRefreshableView().getAdapter().getView(1, null, pl.getRefreshableView());
        List<String> t = texts(row);
        assertTrue(t.toString(), t.contains("退款中") && t.contains("交易金额：199.00") && t.contains("退款金额：199.00"));
        assertEquals(View.GONE, row.findViewById(R.id.rl_delete).getVisibility());

        // pull-up asks for the next page (the screen keeps its paging state in BaseActivity)
        pull(pl, false);
        // The second page adds its one row, 4 + 2, and asks for pageNo 2.
        assertTrue(waitFor(() -> pl.getRefreshableView().getAdapter().getCount() == 4 + 2));
        assertEquals("2", server.last("/getSellerRefundOrderList").param("pageNo"));

        // Position 1 is the first row, item oi3.
        pl.getRefreshableView().performItemClick(null, 1, 0);
        Intent info = assertNext(a, RefundInfoActivity_.class);
        assertEquals("oi3", info.getStringExtra("orderItemId"));

        View done = pl.getRefreshableView().getAdapter().getView(2, null, pl.getRefreshableView());
        // The second row is a finished refund, so its delete block shows; deleting it through
        // tv_bt1 drops the count back to 3 + 2.
        assertEquals(View.VISIBLE, done.findViewById(R.id.rl_delete).getVisibility());
        done.findViewById(R.id.tv_delete).performClick();
        clickDialog(R.id.tv_bt1);
        assertTrue(waitFor(() -> pl.getRefreshableView().getAdapter().getCount() == 3 + 2));
        assertEquals("r2", server.last("/sellerDelReFund").param("refundId"));
    }

    /**
     * Reads stubs/server/data.json from the working directory, takes the refund list reply and
     * sets its page to 1 of 2 with 4 rows: 3 on this page and 1 on the next. A read failure
     * becomes an AssertionError so the test fails at once.
     */
    private static Object firstPage() {
        try {
            String all = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data.json")), "UTF-8");
            return com.alibaba.fastjson.JSON.parseObject(all).getJSONObject("/vcat-api/v2/api/getSellerRefundOrderList")
                    .fluentPut("page", com.alibaba.fastjson.JSON.parseObject("{\"pageNo\":1,\"pageCount\":2,\"rowCount\":4}"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
