/*
 * Checks a set of shop-side screens against the recording server through the ShopTest helpers. The
 * coupon and presale fragments are attached to a host activity with host(), given a callback
 * through setIfe that writes into cart, and then initialised by hand with init(). A callback value
 * of 3 is the signal that their first page has arrived. Each activity is started with the extras
 * its code reads, such as token, guruId, visibleBtn, images and position. Each test then checks
 * the request parameters the server recorded and the activity launched next.
 */
package com.pridadex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.view.GetRecommendActivity_;
import com.pridadex.view.MainActivity_;
import com.pridadex.view.PlayImageActivity_;
import com.pridadex.view.SelectBrandActivity_;
import com.pridadex.view.SelectTypeActivity_;
import com.pridadex.view.WebViewActivity_;
import com.pridadex.view.fragment.ShopCouponFragment_;
import com.pridadex.view.fragment.ShopPresellFragment_;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J12 coupon products and J13 presale products (fragments no screen shows, hosted as their code expects), J14 the
 * full-screen image viewer, J15 the invitation code page, J16 the expert-type picker, J17 the brand picker.
 */
public class HostedAndOtherScreensTest extends ShopTest {

    /**
     * Holds the last value a fragment passed to its setIfe callback; -1 means no call yet. JUnit
     * builds a new instance per test, so each test starts from -1.
     */
    int cart = -1;

    @Test
    public void couponProductsLoadAndOpenTheCouponPage() {
        ShopCouponFragment_ f = new ShopCouponFragment_();
        FragmentActivity a = host(f);
        f.setIfe(n -> cart = n);
        f.init();
        PullToRefreshGridView pl = (PullToRefreshGridView) f.getView().findViewById(R.id.pl_grid);
        // init() loads the first page by itself, once
        assertTrue(waitFor(() -> cart == 3));
        // Exactly one request proves that hosting and init() together did not load the first page
        // twice.
        assertEquals(1, count("/getVcatShopProductList"));
        assertEquals("coupon", server.last("/getVcatShopProductList").param("categoryId"));
        assertEquals("1", server.last("/getVcatShopProductList").param("pageNo"));
        GridView gv = pl.getRefreshableView();
        // A null convertView makes the adapter inflate and bind a fresh card, so the binding can
        // be checked without laying out the grid.
        View card = gv.getAdapter().getView(0, null, gv);
        // The price joins the cash amount and the coin amount, with the original price and the
        // remaining stock shown separately.
        assertEquals("￥34.90元+5.00猫币", text(card, R.id.tv_price));
        assertEquals("￥39.90", text(card, R.id.tv_original));
        assertEquals("仅剩8件了!", text(card, R.id.tv_inventory));
        // A coupon card opens its product page with type=3 in the URL.
        gv.performItemClick(null, 0, 0);
        assertTrue(assertNext(a, WebViewActivity_.class).getStringExtra("url").endsWith("productId=p103&type=3"));
    }

    @Test
    public void presaleProductsLoadUnderTheirHeader() {
        ShopPresellFragment_ f = new ShopPresellFragment_();
        FragmentActivity a = host(f);
        f.setIfe(n -> cart = n);
        f.init();
        PullToRefreshListView pl = (PullToRefreshListView) f.getView().findViewById(R.id.pl_list);
        // init() loads the first page by itself, once
        assertTrue(waitFor(() -> cart == 3));
        assertEquals(1, count("/getVcatShopProductList"));
        assertEquals("reserve", server.last("/getVcatShopProductList").param("categoryId"));
        assertEquals("1", server.last("/getVcatShopProductList").param("pageNo"));
        ListView lv = pl.getRefreshableView();
        // Positions passed to performItemClick count any header views the list carries, not only
        // product rows.
        lv.performItemClick(null, 2, 0);
        assertTrue(assertNext(a, WebViewActivity_.class).getStringExtra("url").contains("productId=p105"));
        // The rule link opens a web page titled 预览规则 by its "data" extra, pointing at the static
        // presale rule page.
        f.getView().findViewById(R.id.rl_rlue).performClick();
        Intent rule = assertNext(a, WebViewActivity_.class);
        assertEquals("预售规则", rule.getStringExtra("data"));
        assertTrue(rule.getStringExtra("url").endsWith("/static/presellRule.html"));
    }

    @Test
    public void imageViewerSavesTheShownImage() {
        // External storage is reported as mounted so the viewer's save action can write the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> images = new ArrayList<>(Arrays.asList(server.url() + "/img/a/p101.png", server.url() + "/img/b/p102.png"));
        // position 1 selects the second URL, so the saved image must be the one shown, not the
        // first.
        PlayImageActivity_ p = start(PlayImageActivity_.class,
                intent(PlayImageActivity_.class).putStringArrayListExtra("images", images).putExtra("position", 1));
        p.findViewById(R.id.ll_downLoad).performClick();
        assertTrue(idleUntil(() -> toast() != null && toast().startsWith("图片已保存到")));
        // The saved file takes its name from the image's directory segment: /img/b/p102.png is
        // saved as b.jpg.
        assertTrue(toast(), toast().endsWith("/vcat/images/b.jpg"));
    }

    @Test
    public void invitationCodePageOffersTheContacts() {
        GetRecommendActivity_ g = start(GetRecommendActivity_.class, intent(GetRecommendActivity_.class));
        assertTrue(text(g, R.id.tv_msg).contains("邀请码"));
        g.findViewById(R.id.bt_contact).performClick();
        // The contact button opens a dialog that offers the WeChat row rl_wx.
        assertTrue(dialog() != null && dialog().findViewById(R.id.rl_wx) != null);
    }

    @Test
    public void expertTypeIsBoundAndLeadsOnByItsType() {
        SelectTypeActivity_ s = start(SelectTypeActivity_.class, intent(SelectTypeActivity_.class).putExtra("token", "tk"));
        ListView list = (ListView) s.findViewById(R.id.lv_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        TextView submit = (TextView) s.findViewById(R.id.bt_submit);
        // Row 0 is bound before row 1 is tapped, the way a shown list would bind it.
        list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, null, list).performClick();
        // Picking the second type turns the button into 下一步 (next), and binding goes on to the
        // brand picker.
        assertEquals("下一步", submit.getText().toString());
        submit.performClick();
        assertTrue(idleUntil(s::isFinishing));
        assertEquals("g2", server.last("/bindGuru").param("guruId"));
        assertEquals("tk", assertNext(s, SelectBrandActivity_.class).getStringExtra("token"));

        // A fresh screen picks the first type instead: the button reads 完成 (done), and binding
        // leads straight to the main screen.
        s = start(SelectTypeActivity_.class, intent(SelectTypeActivity_.class).putExtra("token", "tk"));
        ListView list2 = (ListView) s.findViewById(R.id.lv_list);
        assertTrue(idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2));
        list2.getAdapter().getView(0, null, list2).performClick();
        assertEquals("完成", ((TextView) s.findViewById(R.id.bt_submit)).getText().toString());
        s.findViewById(R.id.bt_submit).performClick();
        assertTrue(idleUntil(s::isFinishing));
        assertEquals("g1", server.last("/bindGuru").param("guruId"));
        assertEquals("tk", assertNext(s, MainActivity_.class).getStringExtra("token"));
    }

    @Test
    public void brandsAreBoundAndTheSignupGoesOnToTheMainScreen() {
        SelectBrandActivity_ b = start(SelectBrandActivity_.class, intent(SelectBrandActivity_.class).putExtra("token", "tk"));
        ListView list = (ListView) b.findViewById(R.id.lv_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Only row 1 is tapped, yet s1,s2 are sent, so the test expects the first brand to come
        // preselected.
        list.getAdapter().getView(1, null, list).performClick();
        b.findViewById(R.id.bt_submit).performClick();
        assertTrue(idleUntil(b::isFinishing));
        assertEquals("s1,s2", server.last("/bindSupplier").param("supplierIds"));
        assertEquals("tk", assertNext(b, MainActivity_.class).getStringExtra("token"));
    }

    @Test
    public void changingTheBrandsConfirmsEachDropAndKeepsAtLeastOne() {
        // Passing guruId and visibleBtn puts the picker in edit mode. Submit then calls
        // /modifyGuruAndSupplier and returns result code 1 instead of opening the main screen.
        SelectBrandActivity_ b = start(SelectBrandActivity_.class, intent(SelectBrandActivity_.class)
                .putExtra("guruId", "g2").putExtra("visibleBtn", true));
        ListView list = (ListView) b.findViewById(R.id.lv_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View first = list.getAdapter().getView(0, null, list);
        // Unchecking asks for confirmation: the check stays visible until the dialog's first
        // button confirms the drop.
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_check).getVisibility());
        dialog().findViewById(R.id.tv_bt1).performClick();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_check).getVisibility());
        // With no brand left, submit is refused with a toast and no request goes out.
        b.findViewById(R.id.bt_submit).performClick();
        assertEquals("至少选择1个品牌", toast());
        assertEquals(null, server.last("/modifyGuruAndSupplier"));

        // Re-selecting only the second brand sends just s2, together with the guruId from the
        // intent.
        list.getAdapter().getView(1, null, list).performClick();
        b.findViewById(R.id.bt_submit).performClick();
        assertTrue(idleUntil(b::isFinishing));
        assertEquals("g2", server.last("/modifyGuruAndSupplier").param("guruId"));
        assertEquals("s2", server.last("/modifyGuruAndSupplier").param("supplierIds"));
        assertEquals(1, shadowOf(b).getResultCode());
    }
}
