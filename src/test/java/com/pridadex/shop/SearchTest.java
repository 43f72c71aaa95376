/*
 * Tests the product search screen in the type-2 mode. Past terms are read from and written to
 * pref().shopHis() as a JSON array of strings, newest first. The history rows in ll_his re-run a
 * search, and the last row clears the history. A search starts SearchOrderActivity_ with the term
 * and the type, and a product tapped there opens its goods page in WebViewActivity_.
 */
package com.pridadex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.adapter.MyShopAdapter;
import com.pridadex.view.SearchActivity_;
import com.pridadex.view.SearchOrderActivity;
import com.pridadex.view.SearchOrderActivity_;
import com.pridadex.view.WebViewActivity_;

import org.junit.Test;

/** J10 search my shop's products, with the last ten terms kept in pref.shopHis. */
public class SearchTest extends ShopTest {

    /**
     * Every search screen here is opened with type 2, and SearchOrderActivity_ is expected to
     * carry that same value on (see the results intent check).
     */
    SearchActivity_ open() {
        return start(SearchActivity_.class, intent(SearchActivity_.class).putExtra("type", 2));
    }

    @Test
    public void searchOpensTheResultsAndKeepsTheTerm() {
        pref().shopHis().put("[\"绿茶\"]");
        SearchActivity_ s = open();
        assertEquals("商品名称", ((EditText) s.findViewById(R.id.et_searchInfo)).getHint().toString());
        LinearLayout his = (LinearLayout) s.findViewById(R.id.ll_his);
        // One stored term gives two rows: the term itself and, as the last child, the entry that
        // clears the history.
        assertEquals(2, his.getChildCount());
        assertEquals("绿茶", ((TextView) his.getChildAt(0)).getText().toString());

        ((EditText) s.findViewById(R.id.et_searchInfo)).setText("普洱");
        s.findViewById(R.id.tv_search).performClick();
        Intent results = assertNext(s, SearchOrderActivity_.class);
        assertEquals("普洱", results.getStringExtra("info"));
        assertEquals(2, results.getIntExtra("type", 0));
        // The history write is waited for rather than read at once. The new term goes in front, so
        // ["绿茶"] becomes ["普洱","绿茶"].
        assertTrue(idleUntil(() -> pref().shopHis().get().equals("[\"普洱\",\"绿茶\"]")));
        // Coming back from the results with RESULT_OK redraws the rows from the preference, which
        // is why the first row now reads 普洱.
        shadowOf(s).receiveResult(results, Activity.RESULT_OK, null);
        assertEquals("普洱", ((TextView) his.getChildAt(0)).getText().toString());

        // a history term searches again and moves to the front
        his.getChildAt(1).performClick();
        assertEquals("绿茶", assertNext(s, SearchOrderActivity_.class).getStringExtra("info"));
        assertTrue(idleUntil(() -> pref().shopHis().get().equals("[\"绿茶\",\"普洱\"]")));
    }

    @Test
    public void aProductResultOpensThatProduct() {
        SearchOrderActivity_ a = start(SearchOrderActivity_.class,
                intent(SearchOrderActivity_.class).putExtra("info", "普洱").putExtra("type", 2));
        MyShopAdapter adapter = field(a, SearchOrderActivity.class, "myShopAdapter");
        assertTrue(waitFor(() -> adapter.getCount() == 1));
        ((PullToRefreshListView) a.findViewById(R.id.pl_list)).getRefreshableView().performItemClick(null, 1, 0);
        // The shopId s1 comes from the seller set up in ShopTest, and productId p101 comes from
        // the server's result.
        assertTrue(assertNext(a, WebViewActivity_.class).getStringExtra("url").endsWith("/goods.html?type=2&productId=p101&shopId=s1"));
    }

    @Test
    public void historyKeepsTenTermsIgnoresEmptyAndCanBeCleared() {
        StringBuilder ten = new StringBuilder("[");
        // Fills the history to its limit: ["t0","t1",…,"t9"].
        for (int i = 0; i < 10; i++) ten.append(i == 0 ? "" : ",").append("\"t").append(i).append("\"");
        pref().shopHis().put(ten.append("]").toString());
        SearchActivity_ s = open();
        LinearLayout his = (LinearLayout) s.findViewById(R.id.ll_his);
        // A search with the box still empty leaves the stored history as it was.
        s.findViewById(R.id.tv_search).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pref().shopHis().get().startsWith("[\"t0\""));

        ((EditText) s.findViewById(R.id.et_searchInfo)).setText("新");
        s.findViewById(R.id.tv_search).performClick();
        // Adding an eleventh term drops the oldest one. The list becomes 新 followed by t0 to t8,
        // so it still holds ten terms and ends at t8.
        assertTrue(idleUntil(() -> pref().shopHis().get().startsWith("[\"新\",\"t0\"")));
        assertTrue(pref().shopHis().get().endsWith("\"t8\"]"));

        // The last child is the clear entry rather than a term. Tapping it empties both the
        // preference (to "[]") and the rows.
        his.getChildAt(his.getChildCount() - 1).performClick();
        assertEquals("已清空搜索历史", toast());
        assertEquals("[]", pref().shopHis().get());
        assertEquals(0, his.getChildCount());
    }
}
