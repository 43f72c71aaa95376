/*
 * Checks the mine tab of MainActivity and the about screen. On the tab it checks the shop name,
 * version, bind state and order badges, the screen each row starts, the cache-clearing toast and
 * the shop rename broadcast. A separate test fills the picture disk cache past its limit. next()
 * clicks a view and returns the intent it started, so each row check is one click and one intent.
 * Tests that need other data swap stub replies with server.reply() before the screen opens, such
 * as a null shop info or other order counts.
 */
package com.pridadex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MainActivity_;
import com.pridadex.view.MineAboutActivity_;
import com.pridadex.view.MineValidateActivity_;
import com.pridadex.view.MyActivityActivity_;
import com.pridadex.view.MyOrderActivity_;
import com.pridadex.view.MyShopActivity_;
import com.pridadex.view.PurchaseActivity_;
import com.pridadex.view.RefundListActivity_;
import com.pridadex.view.SelectBankActivity_;
import com.pridadex.view.WebViewActivity_;
import com.pridadex.view.WelcomeActivity_;
import com.pridadex.view.fragment.MainMineFragment;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** start.md J18 (mine tab) and the about screen (start.md section 3). */
public class MineTest extends MainBase {

    private Intent next(Activity a, View root, int id) {
        // If the click starts nothing the result is null, and a caller reading getComponent() on
        // it fails.
        root.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mineTabShowsTheShopAndOpensEachRow() {
        // updateOrder is a static flag set before the tab opens, so the later assertFalse shows
        // the tab cleared it once the counts loaded.
        MainMineFragment.updateOrder = true;
        MainActivity main = main();
        // The mine tab sits at index 3.
        View v = tab(main, R.id.rb_mine, 3).getView();
        assertEquals("小桔子的V猫小店", text(v, R.id.tv_shopName));
        assertEquals("V 1.0", text(v, R.id.tv_vision));
        assertEquals("已绑定", text(v, R.id.tv_bind));
        // The unpaid count is awaited first, and the other three badges are read straight after,
        // from the same order count reply.
        assertTrue(waitFor(() -> text(v, R.id.tv_unPaymentNum).equals("2")));
        assertEquals("1", text(v, R.id.tv_unSendNum));
        assertEquals("1", text(v, R.id.tv_unReceiveNum));
        assertEquals("1", text(v, R.id.tv_unEvaluateNum));
        assertFalse(MainMineFragment.updateOrder);

        // Each pair is a row id and the activity class that row must start.
        Object[][] rows = { { R.id.ll_bank, SelectBankActivity_.class }, { R.id.ll_myShop, MyShopActivity_.class },
                { R.id.rl_refund, RefundListActivity_.class }, { R.id.ll_activity, MyActivityActivity_.class },
                { R.id.ll_validate, MineValidateActivity_.class }, { R.id.ll_purchase, PurchaseActivity_.class } };
        for (Object[] r : rows)
            assertEquals(((Class<?>) r[1]).getName(), next(main, v, (Integer) r[0]).getComponent().getClassName());
        // The order rows send status 1 to 5 in this order. For example, rl_unSend at index 2 must
        // send status 3.
        int[] orders = { R.id.rl_allOrder, R.id.rl_unPay, R.id.rl_unSend, R.id.rl_unReceive, R.id.rl_unReview };
        for (int i = 0; i < orders.length; i++) {
            Intent order = next(main, v, orders[i]);
            assertEquals(MyOrderActivity_.class.getName(), order.getComponent().getClassName());
            assertEquals(i + 1, order.getIntExtra("status", 0));
        }
        // Each entry holds the row id, the page title put as data, and the URL suffix the web page
        // must end with.
        Object[][] pages = { { R.id.ll_collection, "我的收藏", "/storage.html" }, { R.id.ll_cart, "我的购物车", "/cart.html" },
                { R.id.ll_address, "收货信息管理", "/address.html" }, { R.id.ll_advise, "建议反馈", "/feedback.html" } };
        for (Object[] p : pages) {
            Intent web = next(main, v, (Integer) p[0]);
            assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
            assertEquals(p[1], web.getStringExtra("data"));
            assertTrue(web.getStringExtra("url").endsWith((String) p[2]));
        }
        Intent about = next(main, v, R.id.ll_about);
        assertEquals(MineAboutActivity_.class.getName(), about.getComponent().getClassName());
        // The version goes to the about screen as a CharSequence extra, the same text the tab
        // shows.
        assertEquals("V 1.0", about.getCharSequenceExtra("vision").toString());

        v.findViewById(R.id.ll_clear).performClick();
        assertEquals("清理完成", toast());

        // another screen renamed the shop
        new MyPref_(main).shopName().put("大桔子");
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent(main.getString(R.string.intent_updateShopInfo)).putExtra("type", 2));
        assertTrue(waitFor(() -> text(v, R.id.tv_shopName).equals("大桔子的V猫小店")));
    }

    /** The picture cache (the folder 清除缓存 empties) keeps to its 200-file limit: more pictures drop the oldest. */
    @Test
    public void imageCacheKeepsToItsFileLimit() throws Exception {
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        File dir = cache.getDirectory();
        // The cache folder is created first so the file count below reads a folder that exists.
        dir.mkdirs();
        // Each of 210 URLs is distinct, so each save is its own one-byte file. Names starting with
        // journal are left out of the count, so 210 saves must settle at 200 picture files.
        for (int i = 0; i < 210; i++)
            cache.save(server.url() + "/img/" + i + "/p.png", new ByteArrayInputStream(new byte[] {1}), null);
        assertTrue(waitFor(() -> dir.list((d, name) -> !name.startsWith("journal")).length == 200));
    }

    @Test
    public void orderBadgesAndBankRowFollowTheirRules() {
        MainMineFragment.updateOrder = true;
        // These counts test the badge rules. noPay 12 is above 9 and shows as …, noReceiving 9
        // shows as it is, and the two zeros hide their badges.
        server.reply("/vcat-api/v2/api/getMyOrderCount", "{\"status\":1,\"result\":{\"noPay\":12,\"noSend\":0,\"noReceiving\":9,\"noReview\":0}}");
        // the shop info has not arrived
        server.reply("/vcat-api/v1/api/getShopInfo", null);
        // The activity is started here, after the replies are swapped, so its first requests get
        // the new replies.
        Intent intent = intent(MainActivity_.class);
        MainActivity main = start(MainActivity_.class, intent);
        View v = tab(main, R.id.rb_mine, 3).getView();
        assertTrue(waitFor(() -> !MainMineFragment.updateOrder));
        assertEquals("…", text(v, R.id.tv_unPaymentNum));
        assertEquals(View.GONE, v.findViewById(R.id.tv_unSendNum).getVisibility());
        assertEquals("9", text(v, R.id.tv_unReceiveNum));
        assertEquals(View.GONE, v.findViewById(R.id.tv_unEvaluateNum).getVisibility());
        // Without shop info the bank row shows a toast and starts no screen.
        v.findViewById(R.id.ll_bank).performClick();
        assertEquals("数据正在初始化中", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensItsPages() {
        // The cast picks the CharSequence overload of putExtra, matching how the tab passes the
        // version.
        Intent intent = intent(MineAboutActivity_.class).putExtra("vision", (CharSequence) "V 1.0");
        Activity about = start(MineAboutActivity_.class, intent);
        assertEquals("V 1.0", text(about, R.id.tv_vision));
        about.findViewById(R.id.ll_update).performClick();
        // The default stub reply counts as no newer version, which sets the static
        // isLatestVersion.
        assertTrue(waitFor(() -> "当前已是最新的版本".equals(toast())));
        assertTrue(MyApplication.isLatestVersion);

        // The whole window's decor view is the root, since these rows belong to the activity
        // itself.
        Intent welcome = next(about, about.getWindow().getDecorView(), R.id.ll_features);
        assertEquals(WelcomeActivity_.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra("fromAbout", false));
        Intent service = next(about, about.getWindow().getDecorView(), R.id.ll_service);
        assertEquals("服务条款", service.getStringExtra("data"));
        assertTrue(service.getStringExtra("url").endsWith("/service.html"));
        Intent privacy = next(about, about.getWindow().getDecorView(), R.id.ll_privacypolicy);
        assertEquals("隐私政策", privacy.getStringExtra("data"));
        assertTrue(privacy.getStringExtra("url").endsWith("/privacypolicy.html"));

        // a newer version is offered in the update dialog
        server.reply("/vcat-api/v1/anon/apk/version/last", "{\"version\":2,\"url\":\"http://x/a.apk\",\"note\":\"新功能\",\"force\":false}");
        about.findViewById(R.id.ll_update).performClick();
        // The flag flipping to false marks the newer reply as handled. After that the latest
        // dialog must be showing and must carry the note text 新功能.
        assertTrue(waitFor(() -> !MyApplication.isLatestVersion));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新功能"));
        // a failed check: a toast
        server.reply("/vcat-api/v1/anon/apk/version/last", null);
        about.findViewById(R.id.ll_update).performClick();
        assertTrue(waitFor(() -> "请求失败".equals(toast())));
    }
}
