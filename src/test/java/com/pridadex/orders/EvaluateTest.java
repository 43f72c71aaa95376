/*
 * Covers reviewing an order and viewing its reviews. EvaluateActivity_ builds one row per order
 * item in ll_context from the MyOrder passed as the order extra. It refuses to send until every
 * item is reviewed, then posts the reviews as a reviewList JSON array, finishes, and starts
 * EvaluateInfoActivity_ with the order id. EvaluateInfoActivity_ loads the reviews of an orderId
 * and shows each as a read-only row, or no rows when the reply has no list.
 */
package com.pridadex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pridadex.R;
import com.pridadex.model.MyOrder;
import com.pridadex.view.EvaluateActivity_;
import com.pridadex.view.EvaluateInfoActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J13 review an order, J14 view reviews. */
public class EvaluateTest extends OrdersBase {

    private static MyOrder order() {
        // One order, o4, with a single shop group holding two items, oi4 then oi9, so the screen
        // should build two rows in that order.
        return JSON.parseObject("{\"id\":\"o4\",\"orderType\":5,\"productItems\":[{\"shopName\":\"V猫商场\",\"itemList\":["
                + "{\"orderItemId\":\"oi4\",\"productName\":\"西湖龙井明前茶250g\",\"itemName\":\"250g/罐\"},"
                + "{\"orderItemId\":\"oi9\",\"productName\":\"手工红糖姜茶\",\"itemName\":\"250g/盒\"}]}]}", MyOrder.class);
    }

    @Test
    public void everyItemIsReviewedBeforeSending() {
        EvaluateActivity_ a = start(EvaluateActivity_.class, new Intent().putExtra("order", order()));
        LinearLayout ll = a.findViewById(R.id.ll_context);
        assertEquals(2, ll.getChildCount());
        assertEquals("西湖龙井明前茶250g", ((TextView) ll.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        ((EditText) ll.getChildAt(0).findViewById(R.id.et_msg)).setText("香气清高");
        a.findViewById(R.id.bt_yes).performClick();
        assertEquals("请对所有商品做出评价后再发表!", toast());
        assertNull(server.last("/sellerReviewProduct"));

        ((RatingBar) ll.getChildAt(0).findViewById(R.id.rb_score)).setRating(4);
        ((EditText) ll.getChildAt(1).findViewById(R.id.et_msg)).setText("很暖");
        a.findViewById(R.id.bt_yes).performClick();
        assertTrue(waitFor(a::isFinishing));
        // reviewList holds one object per row in screen order, each carrying orderItemId,
        // reviewText and rating.
        com.alibaba.fastjson.JSONArray sent = JSON.parseArray(server.last("/sellerReviewProduct").param("reviewList"));
        assertEquals("oi4", sent.getJSONObject(0).getString("orderItemId"));
        assertEquals("香气清高", sent.getJSONObject(0).getString("reviewText"));
        assertEquals(4f, sent.getJSONObject(0).getFloatValue("rating"), 0f);
        assertEquals("很暖", sent.getJSONObject(1).getString("reviewText"));
        assertEquals(5f, sent.getJSONObject(1).getFloatValue("rating"), 0f);
        Intent info = assertNext(a, EvaluateInfoActivity_.class);
        assertEquals("o4", info.getStringExtra("orderId"));
    }

    @Test
    public void leavingAsksFirst() {
        EvaluateActivity_ a = start(EvaluateActivity_.class, new Intent().putExtra("order", order()));
        // Each back tap opens a new dialog, so getLatestDialog() is read again before each button
        // press.
        a.findViewById(R.id.iv_back).performClick();
        assertEquals("您还未发表评价,确定离开此页面?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        // tv_bt1 keeps the screen open and tv_bt2 leaves it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bt1).performClick();
        assertTrue(!a.isFinishing());
        a.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bt2).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reviewsOfAnOrderAreShown() {
        EvaluateInfoActivity_ a = start(EvaluateInfoActivity_.class,
                new Intent().putExtra("orderId", "o5"));
        LinearLayout ll = a.findViewById(R.id.ll_context);
        assertTrue(waitFor(() -> ll.getChildCount() == 1));
        assertEquals("o5", server.last("/getOrderReviewList").param("orderId"));
        assertEquals("查看评价", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // When viewing, the review input area is hidden, and the rating bar is only an indicator,
        // so it cannot be changed.
        assertEquals(View.GONE, a.findViewById(R.id.rl_review).getVisibility());
        assertEquals("颗粒饱满，很甜。", ((TextView) ll.getChildAt(0).findViewById(R.id.tv_review)).getText().toString());
        RatingBar rb = ll.getChildAt(0).findViewById(R.id.rb_score);
        assertEquals(5f, rb.getRating(), 0f);
        assertTrue(rb.isIndicator());

        // an order with no review list shows no rows
        server.reply("/vcat-api/v2/api/getOrderReviewList", "{\"status\":1}");
        // The pause after the request leaves time for its reply to be handled, so an empty
        // ll_context shows nothing was added rather than nothing yet.
        EvaluateInfoActivity_ none = start(EvaluateInfoActivity_.class, new Intent().putExtra("orderId", "o6"));
        sent("/getOrderReviewList", 1);
        pause(300);
        assertEquals(0, ((LinearLayout) none.findViewById(R.id.ll_context)).getChildCount());
    }
}
