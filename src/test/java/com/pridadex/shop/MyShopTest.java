/*
 * Checks the my-shop screen: its product list, paging, tabs, sort and filter, and the actions on a
 * single product, all against the recording server. open() starts the activity and reads the
 * adapter out of the private service field with field(). It then waits until the first page of 3
 * products is bound and no refresh is running. row(i) binds a fresh row view from that adapter, so
 * each check reads the adapter's current data. Actions are checked by the recorded request
 * parameters, the toasts, and the adapter's contents afterwards.
 */
package com.pridadex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.adapter.MyShopAdapter;
import com.pridadex.model.Copywrite;
import com.pridadex.service.MyShopService;
import com.pridadex.utils.MyApplication;
import com.pridadex.view.MyShopActivity;
import com.pridadex.view.MyShopActivity_;
import com.pridadex.view.SearchActivity_;
import com.pridadex.view.WebViewActivity_;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** J1 my shop's product list, J2 the actions on one product. */
public class MyShopTest extends ShopTest {

    /**
     * These three fields are set only by open(), so each test must call open() before using row()
     * or the adapter.
     */
    MyShopActivity_ shop;
    MyShopAdapter adapter;
    PullToRefreshListView pl;

    void open() {
        shop = start(MyShopActivity_.class, intent(MyShopActivity_.class));
        pl = (PullToRefreshListView) shop.findViewById(R.id.pl_list);
        // The adapter belongs to the service, not to the list view, so it is reached through the
        // activity's private field.
        adapter = ((MyShopService) field(shop, MyShopActivity.class, "service")).getAdapter();
        // the list loads its first page by itself, once
        assertTrue(waitFor(() -> adapter.getCount() == 3 && !pl.isRefreshing()));
        assertEquals(1, count("/getMyShopProducts"));
        assertEquals("1", server.last("/getMyShopProducts").param("pageNo"));
    }

    /**
     * Each call inflates a new view, so a view taken before the data changed is stale; call row()
     * again after each action.
     */
    View row(int i) {
        ListView list = pl.getRefreshableView();
        return adapter.getView(i, null, list);
    }

    @Test
    public void myShopListsItsProductsUnderTheHeader() {
        open();
        View head = field(shop, MyShopActivity.class, "headView");
        assertEquals("小茶的小店", text(head, R.id.tv_shopName));
        assertEquals("全国第1024家小店", text(head, R.id.tv_shopNum));
        // The header's background pictures are requested with type "bind".
        assertEquals("bind", server.last("/getBgPicList").param("type"));
        shopserver.ShopServer.Request r = server.last("/getMyShopProducts");
        assertEquals("1", r.param("pageNo"));
        assertEquals("all", r.param("productType"));
        // The defaults on first load: every product type, no category (an empty categoryId), the
        // loaded tab (loadType 0), and newest first.
        assertEquals("", r.param("categoryId"));
        assertEquals("0", r.param("loadType"));
        assertEquals("new", r.param("sortType"));
        View row = row(0);
        assertEquals("云南高山普洱茶357g", text(row, R.id.tv_name));
        assertEquals("零售价：￥128.00", text(row, R.id.tv_price));
        assertEquals("下架", text(row, R.id.tv_load));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_recommend).getVisibility());

        // a tap on a row opens its page; the page says the product went away: the row goes
        row.findViewById(R.id.tv_desc).performClick();
        Intent web = assertNext(shop, WebViewActivity_.class);
        assertTrue(web.getStringExtra("url").endsWith("/goods.html?type=2&productId=p101&shopId=s1"));
        // Result code 5 with position 0 tells the shop that the product in that row is gone. The
        // adapter drops p101, and p102 moves up to index 0.
        shadowOf(shop).receiveResult(web, 5, new Intent().putExtra("position", 0));
        assertEquals("p102", adapter.getItem(0).getId());

        shop.findViewById(R.id.iv_search).performClick();
        // Search is opened with type 2.
        assertEquals(2, assertNext(shop, SearchActivity_.class).getIntExtra("type", 0));
    }

    @Test
    public void loadTabSortFilterAndPagingAreSent() {
        open();
        // next page, then no page after the last one
        int before = count("/getMyShopProducts");
        pull(pl, false);
        sent("/getMyShopProducts", before);
        assertEquals("2", server.last("/getMyShopProducts").param("pageNo"));
        // Page 2 adds one product, from 3 to 4. The next pull sends nothing and only shows the
        // last-page toast, so the count stays at before + 1.
        assertTrue(waitFor(() -> adapter.getCount() == 4));
        pull(pl, false);
        assertTrue(waitFor(() -> "已经是最后一页了".equals(toast())));
        assertEquals(before + 1, count("/getMyShopProducts"));

        // the unloaded tab
        shopserver.ShopServer.Request r =
                reload(pl, "/getMyShopProducts", () -> shop.findViewById(R.id.rb_unLoad).performClick());
        // Switching to the unloaded tab sets loadType 1 and starts again from page 1.
        assertEquals("1", r.param("loadType"));
        assertEquals("1", r.param("pageNo"));
        assertTrue(waitFor(() -> adapter.getCount() == 1 && adapter.getItem(0).getId().equals("p104")));
        assertEquals("上架", text(row(0), R.id.tv_load));

        // sort by sales from the sort list
        RadioGroup sorts = field(shop, MyShopActivity.class, "select_rg");
        shop.findViewById(R.id.tv_orderBy).performClick();
        r = reload(pl, "/getMyShopProducts", () -> sorts.getChildAt(1).performClick());
        assertEquals("sales", r.param("sortType"));
        // Changing the sort keeps the tab chosen before it.
        assertEquals("1", r.param("loadType"));
        assertEquals("销量排序", text(shop.getWindow().getDecorView(), R.id.tv_orderBy));

        // filter: hot products of the second category
        shop.findViewById(R.id.tv_select).performClick();
        PopupWindow filter = field(shop, MyShopActivity.class, "popupWindow");
        assertTrue(waitFor(filter::isShowing));
        assertTrue(server.last("/getShopCategoryList") != null);
        View pop = filter.getContentView();
        GridView categories = (GridView) pop.findViewById(R.id.gv_productType);
        // Four entries, where index 2 stands for category c2 in the request checked below.
        assertEquals(4, categories.getAdapter().getCount());
        categories.getAdapter().getView(2, null, categories).findViewById(R.id.rg_text).performClick();
        // the grid binds a recycled unchecked row to the checked category: the choice stays
        categories.getAdapter().getView(2, categories.getAdapter().getView(0, null, categories), categories);
        pop.findViewById(R.id.rb_sale_hot).performClick();
        r = reload(pl, "/getMyShopProducts", () -> pop.findViewById(R.id.tv_submit).performClick());
        // Submitting closes the popup and sends the product type and category, while keeping the
        // sales sort chosen earlier.
        assertFalse(filter.isShowing());
        assertEquals("hot", r.param("productType"));
        assertEquals("c2", r.param("categoryId"));
        assertEquals("sales", r.param("sortType"));
    }

    @Test
    public void productActionsGoThroughTheirEndpointsAndShowInTheList() {
        // the copywrite list came back empty: selling is skipped
        ((MyApplication) RuntimeEnvironment.getApplication()).setCopywriteList(new ArrayList<Copywrite>());
        open();
        row(0).findViewById(R.id.ll_sale).performClick();
        // No share sheet was opened.
        assertNull(OnekeyShare.getLastShare());

        // take down the first product: it leaves the loaded list
        row(0).findViewById(R.id.ll_load).performClick();
        assertTrue(waitFor(() -> "下架成功".equals(toast())));
        shopserver.ShopServer.Request r = server.last("/operationProduct");
        assertEquals("down", r.param("operationType"));
        assertEquals("p101", r.param("productId"));
        // The rows were p101, p102 and p103; taking p101 down leaves two.
        assertEquals(2, adapter.getCount());

        // recommend the last one: it moves to the top with the badge
        row(1).findViewById(R.id.ll_more).performClick();
        assertTrue(dialog() != null);
        View more = dialog().findViewById(R.id.tv_recommend);
        // The first two characters read 推荐, so the dialog offers to recommend rather than to
        // cancel.
        assertEquals("推荐", ((android.widget.TextView) more).getText().toString().substring(0, 2));
        more.performClick();
        assertTrue(waitFor(() -> "推荐成功".equals(toast())));
        assertEquals("add", server.last("/setRecommend").param("type"));
        assertEquals("p103", server.last("/setRecommend").param("productId"));
        // The rows go from [p102, p103] to [p103, p102].
        assertEquals("p103", adapter.getItem(0).getId());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_recommend).getVisibility());

        // and cancel it again: the flag clears, the order stays
        row(0).findViewById(R.id.ll_more).performClick();
        dialog().findViewById(R.id.tv_recommend).performClick();
        assertTrue(waitFor(() -> "取消推荐成功".equals(toast())));
        assertEquals("cancel", server.last("/setRecommend").param("type"));
        // p103 stays at index 0 after the cancel.
        assertFalse(adapter.getItem(0).isRecommend());

        // delete the other one after confirming
        row(1).findViewById(R.id.ll_more).performClick();
        dialog().findViewById(R.id.tv_delete).performClick();
        // Delete asks again in a second dialog, and only its first button sends the request.
        dialog().findViewById(R.id.tv_bt1).performClick();
        assertTrue(waitFor(() -> "删除成功".equals(toast())));
        assertEquals("del", server.last("/operationProduct").param("operationType"));
        assertEquals("p102", server.last("/operationProduct").param("productId"));
        // Deleting p102 leaves only p103.
        assertEquals(1, adapter.getCount());

        // put up a product of the unloaded tab
        reload(pl, "/getMyShopProducts", () -> shop.findViewById(R.id.rb_unLoad).performClick());
        assertTrue(waitFor(() -> adapter.getCount() == 1 && adapter.getItem(0).getId().equals("p104")));
        row(0).findViewById(R.id.ll_load).performClick();
        assertTrue(waitFor(() -> "上架成功".equals(toast())));
        assertEquals("up", server.last("/operationProduct").param("operationType"));
        // A product that is put up leaves the unloaded tab, so the count drops from 1 to 0.
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void actionsPendingTogetherEachKeepToTheirProduct() {
        // The rows start as p101, p102 and p103, and row(2) is bound before the take-down reply
        // changes the list.
        open();
        // take down the first product, and recommend the last before that reply is handled
        row(0).findViewById(R.id.ll_load).performClick();
        answered("/operationProduct", 0);
        row(2).findViewById(R.id.ll_more).performClick();
        dialog().findViewById(R.id.tv_recommend).performClick();
        assertTrue(waitFor(() -> "推荐成功".equals(toast())));
        // Each reply touched only its own product: p101 left, and p103 moved to the top with its
        // flag, giving [p103, p102].
        assertEquals(2, adapter.getCount());
        assertEquals("p103", adapter.getItem(0).getId());
        assertTrue(adapter.getItem(0).isRecommend());

        // take both down, the second before the first reply is handled
        row(0).findViewById(R.id.ll_load).performClick();
        answered("/operationProduct", 1);
        row(1).findViewById(R.id.ll_load).performClick();
        // The third request carries the row-1 product p102, and once both replies are handled the
        // list is empty.
        assertEquals("p102", sent("/operationProduct", 2).param("productId"));
        assertTrue(waitFor(() -> adapter.getCount() == 0));
    }
}
