/*
 * Exercises the discovery tab of the main screen. The tab loads its header messages and the first
 * hot-list page only when first chosen, pages further on pull-up until the server has no more, and
 * keeps its data when left and re-entered. Header rows clear their badges and open their screens,
 * and a local broadcast turns a badge back on. Hot-list rows open the product page, copy promotion
 * text from a long-press dialog, take the product into the shop and start a share. Sale is skipped
 * when the stored copywrite list is empty. Requests are checked by path and parameters on the stub
 * server.
 */
package com.pridadex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.adapter.DisAdapter;
import com.pridadex.utils.MyPref_;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MessageListActivity_;
import com.pridadex.view.OfficerActivity_;
import com.pridadex.view.VActActivity_;
import com.pridadex.view.WebViewActivity_;
import com.pridadex.view.fragment.MainDisFragment;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** start.md J17: the discovery tab, its header rows and the hot list (revenue.md J20 row actions). */
public class DisTest extends MainBase {

    @Test
    public void disTabLoadsOnceWhenChosenAndPagesTheHotList() {
        // hasNewAct is set before the screen starts so the activity badge shows; the header part
        // later checks that it is cleared.
        pref().hasNewAct().put(true);
        MainActivity main = main();
        // The main screen opens on another tab, so neither discovery request has gone out before
        // tab() below.
        assertEquals(0, count("/discovery/newest"));
        assertEquals(0, count("/discovery/hotZoneList"));
        Fragment dis = tab(main, R.id.rb_dis, 2);
        assertEquals(2, MainActivity.selectedTab);
        View v = dis.getView();
        assertTrue(waitFor(() -> text(v, R.id.tv_actMsg).equals("五一好物节火热进行中")));
        assertEquals("新手开店指南已更新", text(v, R.id.tv_buyMsg));
        assertEquals("体验官招募：云南普洱", text(v, R.id.tv_officerMsg));

        PullToRefreshListView pl = (PullToRefreshListView) v.findViewById(R.id.pl_list);
        DisAdapter adapter = ((MainDisFragment) dis).disAdapter;
        // page 1 comes on its own when the tab is chosen
        assertTrue(waitFor(() -> adapter.getCount() == 2));
        // Page 1 is requested exactly once, with pageNo sent as the string "1".
        assertEquals(1, count("/discovery/hotZoneList"));
        assertEquals("1", server.last("/discovery/hotZoneList").param("pageNo"));
        // pull(pl, false) pulls up for the next page, and page 2 adds one item, taking the count
        // from 2 to 3.
        pull(pl, false);
        assertTrue(waitFor(() -> adapter.getCount() == 3));
        assertEquals("2", server.last("/discovery/hotZoneList").param("pageNo"));
        // A third pull sends no request: after pause(500) the count is still 2 and the last-page
        // tip is toasted instead.
        pull(pl, false);
        pause(500);
        assertEquals(2, count("/discovery/hotZoneList"));
        assertEquals(main.getString(R.string.last_tip), toast());

        // leaving the tab and coming back loads nothing again
        tab(main, R.id.rb_mine, 3);
        assertEquals(3, MainActivity.selectedTab);
        tab(main, R.id.rb_dis, 2);
        // In total the header ran once and the hot list twice, so coming back to the tab reuses
        // what was loaded.
        assertEquals(1, count("/discovery/newest"));
        assertEquals(2, count("/discovery/hotZoneList"));

        // header rows and their badges
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_act).getVisibility());
        // Opening the activity row hides its badge and writes false to hasNewAct, so the badge
        // stays off from then on.
        v.findViewById(R.id.rl_act).performClick();
        assertNext(main, VActActivity_.class);
        assertEquals(View.GONE, v.findViewById(R.id.tv_act).getVisibility());
        assertFalse(new MyPref_(main).hasNewAct().get());
        // A broadcast on intent_dis with type 1 and isVisible true turns the novice badge on; the
        // pause lets the receiver run first.
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent(main.getString(R.string.intent_dis)).putExtra("type", 1).putExtra("isVisible", true));
        pause(100);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_buy).getVisibility());
        v.findViewById(R.id.rl_buy).performClick();
        Intent buy = assertNext(main, MessageListActivity_.class);
        // The novice row opens the message list with articleType TYPE_NOVICE and hides its badge
        // again.
        assertEquals("TYPE_NOVICE", buy.getStringExtra("articleType"));
        assertEquals(View.GONE, v.findViewById(R.id.tv_buy).getVisibility());
        v.findViewById(R.id.rl_officer).performClick();
        assertNext(main, OfficerActivity_.class);
    }

    @Test
    public void hotRowsOpenCopyLoadAndShare() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        MainActivity main = main();
        Fragment dis = tab(main, R.id.rb_dis, 2);
        ListView list = ((PullToRefreshListView) dis.getView().findViewById(R.id.pl_list)).getRefreshableView();
        DisAdapter adapter = ((MainDisFragment) dis).disAdapter;
        assertTrue(waitFor(() -> adapter.getCount() == 2));
        View row = adapter.getView(0, null, list);
        // The price and return are read from the first hot item and shown with two decimals.
        assertEquals("零售价: ￥59.00", text(row, R.id.tv_price));
        assertEquals("￥8.85", text(row, R.id.tv_return));
        assertEquals("代理", text(row, R.id.tv_load));

        row.findViewById(R.id.ll_dis).performClick();
        Intent web = assertNext(main, WebViewActivity_.class);
        // The product page receives the row's position, 0 here, along with a URL carrying type=2,
        // the product and the shop.
        assertEquals(0, web.getIntExtra("position", -1));
        assertTrue(web.getStringExtra("url").endsWith("/goods.html?type=2&productId=p104&shopId=s1001"));

        // a long press offers to copy the promotion text
        row.findViewById(R.id.tv_desc).performLongClick();
        // The copy dialog is the latest one shown and must already be showing before its copy row
        // is tapped.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.rl_copy).performClick();
        assertEquals("推广文案已成功复制！", toast());
        assertEquals("产地直发，品质好物。",
                ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Taking the product sends operationType up with its productId, and the label turns to
        // cancel once the adapter data changes.
        row.findViewById(R.id.ll_load).performClick();
        assertTrue(waitFor(() -> "代理成功".equals(toast())));
        assertEquals("up", server.last("/operationProduct").param("operationType"));
        assertEquals("p104", server.last("/operationProduct").param("productId"));
        assertEquals("取消代理", text(adapter.getView(0, null, list), R.id.tv_load));

        // A new row view is taken because the one above was built before the load changed the
        // item.
        row = adapter.getView(0, null, list);
        row.findViewById(R.id.ll_sale).performClick();
        assertTrue(waitFor(() -> "代理成功,请继续销售".equals(toast())));
        Map<String, Object> share = OnekeyShare.getLastShare();
        // The share URL has no type parameter, unlike the product page opened from the row.
        assertTrue(String.valueOf(share.get("url")).endsWith("/goods.html?productId=p104&shopId=s1001"));
        assertEquals("产地直发，品质好物。", share.get("copywrite"));
        // the pictures (copyObj takes them from the first copywrite) go to WeChat through DisDownLoadClick: with no WeChat it says so
        @SuppressWarnings("unchecked")
        Map<String, View.OnClickListener> logos = (Map<String, View.OnClickListener>) share.get("customerLogos");
        // The listener is found by its label in the customerLogos entry and called with a null
        // view.
        logos.get("多图分享").onClick(null);
        assertEquals(main.getString(R.string.wechat_client_inavailable), toast());
    }

    @Test
    public void saleIsSkippedWhenTheCopywriteListComesBackEmpty() {
        // The stub server answers with an empty copywrite list before main starts, and the test
        // waits until the app has stored that list as "[]" in preferences.
        server.reply("/vcat-api/v1/anon/getCopywriteList", "{\"status\":1,\"list\":[]}");
        MainActivity main = main();
        assertTrue(waitFor(() -> new MyPref_(main).copywriteList().get().equals("[]")));
        Fragment dis = tab(main, R.id.rb_dis, 2);
        ListView list = ((PullToRefreshListView) dis.getView().findViewById(R.id.pl_list)).getRefreshableView();
        DisAdapter adapter = ((MainDisFragment) dis).disAdapter;
        assertTrue(waitFor(() -> adapter.getCount() == 2));
        // Sale on the first row is tapped; the pause leaves time for any request, and none to
        // /operationProduct goes out.
        adapter.getView(0, null, list).findViewById(R.id.ll_sale).performClick();
        pause(300);
        assertEquals(0, count("/operationProduct"));
    }
}
