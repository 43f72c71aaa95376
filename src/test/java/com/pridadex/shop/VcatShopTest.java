/*
 * Tests the supply mall: its four tabs, which are Recommend (推荐), New, and category tabs, plus the
 * cart. Each tab's grid loads its first page by itself. load() waits for that page and keeps its
 * request in loaded, so a test can check the parameters sent. In the category tabs, sort and
 * filter choices go out in a reload that reuses the settings already chosen. Product taps and the
 * cart open pages in WebViewActivity_, and the cart's result updates the count badge.
 */
package com.pridadex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pridadex.R;
import com.pridadex.view.MyShopActivity_;
import com.pridadex.view.VcatShopActivity;
import com.pridadex.view.VcatShopActivity_;
import com.pridadex.view.WebViewActivity_;
import com.pridadex.view.fragment.ShopProductFragment;
import com.pridadex.view.fragment.ShopProductFragment_;
import com.pridadex.view.fragment.VcatShopPagerAdapter;

import org.junit.Test;

/** J11 the supply mall: tabs, the recommend grid with its header, category tabs with sort and filters, the cart. */
public class VcatShopTest extends ShopTest {

    /**
     * Set by each test before it calls tabs().
     */
    VcatShopActivity_ mall;

    VcatShopPagerAdapter tabs() {
        // Reads the activity's private pager adapter by reflection. It is null until the activity
        // has built it.
        return field(mall, VcatShopActivity.class, "pagerAdapter");
    }

    /** The tab's first page, which the tab loads by itself (once); other tabs may load alongside. */
    shopserver.ShopServer.Request loaded;

    /**
     * Waits until the grid shows the expected number of products and has stopped refreshing. It
     * then checks that exactly one /getVcatShopProductList request was sent for this categoryId,
     * that it asked for page 1, and keeps that request in loaded.
     */
    PullToRefreshGridView load(View fragmentView, String categoryId, int items) {
        PullToRefreshGridView grid = (PullToRefreshGridView) fragmentView.findViewById(R.id.pl_grid);
        // The adapter count alone is not enough, because it also counts the header cells. Both the
        // product count and the refresh state are checked as well.
        assertTrue(waitFor(() -> grid.getRefreshableView().getAdapter() != null
                && ((android.widget.ListAdapter) grid.getRefreshableView().getAdapter()).getCount() > 0
                && productCount(grid) == items && !grid.isRefreshing()));
        java.util.List<shopserver.ShopServer.Request> mine = new java.util.ArrayList<>();
        for (shopserver.ShopServer.Request r : server.requests())
            if (r.path.endsWith("/getVcatShopProductList") && categoryId.equals(r.param("categoryId"))) mine.add(r);
        // Other tabs may load at the same time, but each category should be fetched only once.
        assertEquals(1, mine.size());
        loaded = mine.get(0);
        assertEquals("1", loaded.param("pageNo"));
        return grid;
    }

    /**
     * Counts only the items that are not null, so cells such as the recommend header's do not
     * count as products.
     */
    static int productCount(PullToRefreshGridView grid) {
        int n = 0;
        android.widget.ListAdapter a = grid.getRefreshableView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) != null) n++;
        return n;
    }

    @Test
    public void mallShowsRecommendedProductsAndATapOpensThatProduct() {
        mall = start(VcatShopActivity_.class, intent(VcatShopActivity_.class));
        // Waits for the adapter, for the recommend fragment and for that fragment's view, in that
        // order, because the pager builds them one after another.
        assertTrue(waitFor(() -> tabs() != null && tabs().getRecommendFragment() != null
                && tabs().getRecommendFragment().getView() != null));
        assertEquals(4, tabs().getCount());
        assertEquals("推荐", tabs().getPageTitle(0));
        assertTrue(server.last("/getVcatShopConfig") != null);
        PullToRefreshGridView grid = load(tabs().getRecommendFragment().getView(), "recommend", 2);
        // The cart badge shows the count from the server, here 2.
        assertEquals("2", text(mall.getWindow().getDecorView(), R.id.tv_cartNum));

        // the first product sits after the header row (one cell per column)
        GridView gv = grid.getRefreshableView();
        // The header fills one row, so with two columns the first product would be at index 2.
        int first = gv.getNumColumns();
        assertEquals("p101", ((com.pridadex.model.Product) gv.getAdapter().getItem(first)).getId());
        gv.performItemClick(null, first, 0);
        Intent web = assertNext(mall, WebViewActivity_.class);
        assertEquals("商品详情", web.getStringExtra("data"));
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/goods.html?type=2&productId=p101&shopId=s1"));

        // the cart page reports its count back
        mall.findViewById(R.id.iv_cart).performClick();
        web = assertNext(mall, WebViewActivity_.class);
        assertTrue(web.getStringExtra("url").endsWith("/cart.html?shopId=s1"));
        // The cart page answers with result code 6 and its cartCount, and the badge changes to
        // that count (5).
        shadowOf(mall).receiveResult(web, 6, new Intent().putExtra("cartCount", 5));
        assertEquals("5", text(mall.getWindow().getDecorView(), R.id.tv_cartNum));
    }

    @Test
    public void newAndCategoryTabsSendTheirSortAndFilters() {
        mall = start(VcatShopActivity_.class, intent(VcatShopActivity_.class));
        assertTrue(waitFor(() -> tabs() != null && tabs().getRecommendFragment() != null));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) mall.findViewById(R.id.pager);

        // The New tab's grid has no header row, so its first product is at position 0.
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> tabs().getShopNewFragment() != null && tabs().getShopNewFragment().getView() != null));
        PullToRefreshGridView grid = load(tabs().getShopNewFragment().getView(), "new", 1);
        grid.getRefreshableView().performItemClick(null, 0, 0);
        assertTrue(assertNext(mall, WebViewActivity_.class).getStringExtra("url").contains("productId=p106"));

        pager.setCurrentItem(2);
        // Category tabs follow the first two. Index 0 of getProductFragments() is the tab for
        // category c1.
        assertTrue(waitFor(() -> tabs().getProductFragments().size() > 0 && tabs().getProductFragments().get(0).getView() != null));
        ShopProductFragment_ tea = tabs().getProductFragments().get(0);
        View v = tea.getView();
        grid = load(v, "c1", 2);
        shopserver.ShopServer.Request r = loaded;
        // A category tab's first page uses the defaults: product type hot, no child category, no
        // brand, and default sort.
        assertEquals("hot", r.param("productType"));
        assertEquals("", r.param("childCategoryId"));
        assertEquals("", r.param("brandId"));
        assertEquals("default", r.param("sortType"));
        // Position 1 is the second product of c1, p102.
        grid.getRefreshableView().performItemClick(null, 1, 0);
        assertTrue(assertNext(mall, WebViewActivity_.class).getStringExtra("url").contains("productId=p102"));

        // The rb_all button switches the product type from hot to all and reloads the list by
        // itself. reload checks that exactly one more request was sent and answered.
        assertEquals("all",
                reload(grid, "/getVcatShopProductList", () -> v.findViewById(R.id.rb_all).performClick()).param("productType"));

        // sort by price
        v.findViewById(R.id.tv_sort).performClick();
        RadioGroup sorts = field(tea, ShopProductFragment.class, "rg");
        // The sort menu offers three choices; the third (index 2) sorts by price.
        assertEquals(3, sorts.getChildCount());
        r = reload(grid, "/getVcatShopProductList", () -> sorts.getChildAt(2).performClick());
        assertEquals("price", r.param("sortType"));
        // After the price sort is chosen, the sort label reads 价格从低到高.
        assertEquals("价格从低到高", text(v, R.id.tv_sort));

        // filter by a child category and a brand
        v.findViewById(R.id.tv_select).performClick();
        PopupWindow filter = field(tea, ShopProductFragment.class, "selectPopupWindow");
        assertTrue(waitFor(filter::isShowing));
        // Opening the filter popup fetches the child categories of the current category, c1.
        assertEquals("c1", server.last("/getCategoryList").param("parentCategoryId"));
        View pop = filter.getContentView();
        GridView cats = (GridView) pop.findViewById(R.id.gv_productType);
        GridView brands = (GridView) pop.findViewById(R.id.gv_brand);
        assertEquals(3, cats.getAdapter().getCount());
        assertEquals(3, brands.getAdapter().getCount());
        cats.getAdapter().getView(1, null, cats).findViewById(R.id.rg_text).performClick();
        // Picks the second child category (c11) and the third brand (br2).
        brands.getAdapter().getView(2, null, brands).findViewById(R.id.rg_text).performClick();
        // Submitting closes the popup and reloads the list.
        r = reload(grid, "/getVcatShopProductList", () -> pop.findViewById(R.id.tv_submit).performClick());
        assertFalse(filter.isShowing());
        assertEquals("c11", r.param("childCategoryId"));
        assertEquals("br2", r.param("brandId"));
        // The reload keeps the price sort and the "all" product type chosen earlier, alongside the
        // new filters.
        assertEquals("price", r.param("sortType"));
        assertEquals("all", r.param("productType"));

        v.findViewById(R.id.iv_myshop).performClick();
        assertNext(mall, MyShopActivity_.class);
    }
}
