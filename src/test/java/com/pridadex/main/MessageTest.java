/*
 * Drives the message tab and the message list screen under Robolectric, checking what each screen
 * shows from the stubbed server's replies and which activity each tap starts. The tab test reads
 * the badges and newest lines off the tab view, then taps each category row in turn. The list
 * tests open MessageListActivity_ through list(), which puts a messageType or articleType extra
 * and returns only once page 1 is in the adapter. Rows are then built with row() and tapped with
 * tap(), both by adapter index. Shared state such as MyApplication's static unread counters and
 * its copywrite list is set before the list opens, so the screen sees it on creation.
 */
package com.pridadex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.model.Copywrite;
import com.pridadex.model.MessageShare;
import com.pridadex.model.MessageSystem;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MessageListActivity_;
import com.pridadex.view.ShopManagerOrderDetalActivity_;
import com.pridadex.view.WebViewActivity_;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** start.md J16 / chat.md J1 (message tab), chat.md J2 / J3 (message and article lists). */
public class MessageTest extends MainBase {

    @Test
    public void messageTabShowsBadgesAndTheNewestOfEachCategory() {
        MainActivity main = main();
        // The message tab sits at index 1 of MainActivity; selectedTab is read from the class, not
        // from this instance.
        View tab = tab(main, R.id.rb_message, 1).getView();
        assertEquals(1, MainActivity.selectedTab);
        // counts from the shop info: system 2, order 3, fund 1, share 0, personal 12 (above 9)
        assertEquals("2", text(tab, R.id.tv_systemCount));
        assertEquals("3", text(tab, R.id.tv_orderCount));
        assertEquals("1", text(tab, R.id.tv_fundCount));
        // A count of 0 hides the share badge rather than showing "0".
        assertEquals(View.GONE, tab.findViewById(R.id.tv_shareCount).getVisibility());
        assertEquals("…", text(tab, R.id.tv_personalCount));

        // the newest messages come on their own when the tab opens
        assertTrue(waitFor(() -> text(tab, R.id.tv_systemMessage).equals("V猫五一好物节开始啦")));
        assertEquals(1, count("/getNewestMessage"));
        assertEquals("您有一笔新订单待发货", text(tab, R.id.tv_orderMessage));
        assertEquals("销售收入到账19.20元", text(tab, R.id.tv_fundMessage));
        assertEquals("分享普洱茶赢奖励", text(tab, R.id.tv_shareMessage));
        // With no newest personal message the line shows the 无内容 placeholder and the time below
        // stays empty.
        assertEquals("无内容", text(tab, R.id.tv_personalMessage));
        // The expected day comes from formatting the epoch millisecond in the JVM's default zone,
        // not from a fixed string, since the day an instant falls on depends on the zone.
        assertEquals(new SimpleDateFormat("yy-MM-dd").format(new Date(1714521600000L)), text(tab, R.id.tv_systemTime));
        assertEquals("", text(tab, R.id.tv_personalTime));

        // Rows map to messageType 1 to 5 in this order. For example, rl_share at index 3 must
        // start the list with messageType 4.
        int[] rows = { R.id.rl_system, R.id.rl_bills, R.id.rl_wealth, R.id.rl_share, R.id.rl_personal };
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            Intent next = assertNext(main, MessageListActivity_.class);
            assertEquals(i + 1, next.getIntExtra("messageType", 0));
        }
        // reading a category clears its count, and the tab's receiver hides the badge
        tab.findViewById(R.id.rl_system).performClick();
        Activity list = follow(main);
        // The pause gives the tab's receiver time to hear of the read count before the badge is
        // checked.
        pause(150);
        // The count is read back through a new MyPref_ on the list activity.
        assertEquals(0, new MyPref_(list).MSG_SYSTEM_NOT_READ().get().intValue());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_systemCount).getVisibility());
    }

    /**
     * An Integer value is put as it is and anything else is cast to String, so an argument of
     * another type fails with ClassCastException. The list must hold at least one row before this
     * returns, so callers can read row 0 at once, and a category that loads nothing fails here.
     */
    private Activity list(String extra, Object value) {
        Intent intent = intent(MessageListActivity_.class);
        if (value instanceof Integer) intent.putExtra(extra, (Integer) value);
        else intent.putExtra(extra, (String) value);
        Activity a = start(MessageListActivity_.class, intent);
        // page 1 comes on its own when the list opens
        assertTrue(waitFor(() -> adapter(a).getCount() > 0));
        return a;
    }

    private static PullToRefreshListView pl(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.pl_list);
    }

    private static ListView lv(Activity a) {
        return pl(a).getRefreshableView();
    }

    private static ArrayAdapter<?> adapter(Activity a) {
        // The pull header makes the ListView's adapter a HeaderViewListAdapter. The wrapped
        // ArrayAdapter holds only the loaded items, so its counts and indices leave the header
        // out.
        return (ArrayAdapter<?>) ((HeaderViewListAdapter) lv(a).getAdapter()).getWrappedAdapter();
    }

    private static View row(Activity a, int i) {
        // A fresh view is built with no recycled view, so it shows the item's state at call time.
        // A view taken earlier keeps its old text, which is why the tests call row() again after a
        // change.
        return adapter(a).getView(i, null, lv(a));
    }

    /** A tap on list row i (the list's first position is the pull header). */
    private static Intent tap(Activity a, int i) {
        lv(a).performItemClick(null, i + 1, 0);
        // This is null when the tap started nothing, which the wealth test relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void systemMessagesOpenTheirPageAndTurnRead() {
        // messageType 1 opens the system list.
        Activity a = list("messageType", 1);
        assertEquals("V猫新动态", text(a, R.id.tv_title));
        assertEquals("1", server.last("/message/getMessageList").param("messageType"));
        assertEquals("1", server.last("/message/getMessageList").param("pageNo"));
        // Exactly one list request means page 1 came from opening the screen alone, with no pull.
        assertEquals(1, count("/message/getMessageList"));
        assertEquals(2, adapter(a).getCount());
        View row = row(a, 0);
        assertEquals("V猫五一好物节开始啦", text(row, R.id.tv_msg));
        // The unread dot starts VISIBLE. After the tap marks item 0 read, a rebuilt row shows it
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.vw_dot).getVisibility());
        Intent web = tap(a, 0);
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("V猫新动态", web.getStringExtra("data"));
        assertTrue(web.getStringExtra("url").endsWith("/buyer/views/news.html?id=m1"));
        assertTrue(((MessageSystem) adapter(a).getItem(0)).isRead());
        assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.vw_dot).getVisibility());
        // one page only: pulling up asks nothing more
        int before = count("/message/getMessageList");
        pull(pl(a), false);
        pause(500);
        assertEquals(before, count("/message/getMessageList"));
        assertEquals(a.getString(R.string.last_tip), toast());
    }

    @Test
    public void orderMessageOpensTheOrderAndLosesItsRowWhenDeleted() {
        // The static counter is set before opening, so its drop to 0 can only come from the order
        // list opening.
        MyApplication.MSG_ORDER_NOT_READ = 3;
        Activity a = list("messageType", 2);
        assertEquals(0, MyApplication.MSG_ORDER_NOT_READ);
        assertEquals("订单消息", text(a, R.id.tv_title));
        View row = row(a, 0);
        assertEquals("C20240501002", text(row, R.id.tv_orderNo));
        assertEquals("￥128.00元", text(row, R.id.tv_money));
        assertEquals("￥19.20元", text(row, R.id.tv_revenue));
        Intent detail = tap(a, 0);
        assertEquals(ShopManagerOrderDetalActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("C20240501002", detail.getStringExtra("orderNo"));
        // The row's position goes out with the detail intent and comes back in the result, so the
        // list knows which row to drop.
        assertEquals(0, detail.getIntExtra("position", -1));
        // the detail screen deleted it: result 1 with the position
        shadowOf(a).receiveResult(detail, 1, new Intent().putExtra("position", 0));
        // The result with code 1 and position 0 removes that row, leaving one.
        assertEquals(1, adapter(a).getCount());
    }

    @Test
    public void shareMessagesRemindShareAndOpenTheProduct() throws Exception {
        // shopId is put before the list opens because the share link built below carries
        // shopId=s1001.
        MyPref_ pref = pref();
        pref.shopId().put("s1001");
        pref.shopName().put("小桔子");
        // The copywrite list is taken from the stub data file's getCopywriteList reply and set on
        // the application, so it is in place before the share tap.
        String copy = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data.json")), "UTF-8"))
                .getJSONObject("/vcat-api/v1/anon/getCopywriteList").getString("list");
        ((MyApplication) RuntimeEnvironment.getApplication()).setCopywriteList(JSON.parseArray(copy, Copywrite.class));
        Activity a = list("messageType", 4);
        assertEquals("分享奖励消息", text(a, R.id.tv_title));
        View row = row(a, 0);
        assertEquals("云南高山普洱茶357g", text(row, R.id.tv_product));
        assertEquals("订阅提醒", text(row, R.id.tv_remind));
        // The remind tap sends /remindShare for shareId sh1 and sets the item's remind flag. Row 0
        // is rebuilt to see the label change to 已订阅.
        row.findViewById(R.id.tv_remind).performClick();
        assertTrue(waitFor(() -> "促销开始前10分钟提醒您".equals(toast())));
        assertEquals("sh1", server.last("/remindShare").param("shareId"));
        assertTrue(((MessageShare) adapter(a).getItem(0)).isRemind());
        assertEquals("已订阅", text(row(a, 0), R.id.tv_remind));

        // the product is archived in the shop: it is put up first, then shared with the callback link
        row.findViewById(R.id.tv_share).performClick();
        // The wait needs all three together: the put-up request, a share recorded by OnekeyShare,
        // and that share's url naming p101.
        assertTrue(waitFor(() -> server.last("/operationProduct") != null && OnekeyShare.getLastShare() != null
                && String.valueOf(OnekeyShare.getLastShare().get("url")).contains("productId=p101")));
        assertEquals("up", server.last("/operationProduct").param("operationType"));
        assertEquals("p101", server.last("/operationProduct").param("productId"));
        Map<String, Object> share = OnekeyShare.getLastShare();
        assertTrue(String.valueOf(share.get("url")).endsWith("/share/callback?shopId=s1001&productId=p101"));
        assertEquals("分享就有奖励，快来！", share.get("copywrite"));
        // Once put up, the item no longer counts as archived in the shop.
        assertFalse(((MessageShare) adapter(a).getItem(0)).isShopArchived());

        Intent web = tap(a, 0);
        // The product page is opened with the row's position, here 0.
        assertEquals(0, web.getIntExtra("position", -1));
        assertTrue(web.getStringExtra("url").endsWith("/goods.html?type=2&productId=p101&shopId=s1001"));

        // the copywrite list came back empty: a share is skipped
        ((MyApplication) RuntimeEnvironment.getApplication()).setCopywriteList(new java.util.ArrayList<Copywrite>());
        // A second list opens on the same stub data. The /operationProduct count taken just
        // before, with a pause after the tap, shows that the share tap sent nothing.
        Activity empty = list("messageType", 4);
        int ups = count("/operationProduct");
        row(empty, 0).findViewById(R.id.tv_share).performClick();
        pause(300);
        assertEquals(ups, count("/operationProduct"));
    }

    @Test
    public void wealthAndPersonalRowsShowTheirLines() {
        Activity wealth = list("messageType", 3);
        assertEquals("财富消息", text(wealth, R.id.tv_title));
        // the lines go through ToDBC, which turns the full-width colon into ":"
        java.util.List<String> sale = texts(row(wealth, 0));
        // texts() collects the row's strings, and the list is passed as the failure message, so a
        // miss shows what the row actually held.
        assertTrue(sale.toString(), sale.contains("订单编号:C20240501002"));
        assertTrue(sale.toString(), sale.contains("购买顾客:李买家"));
        assertTrue(texts(row(wealth, 1)).contains("分红类型:团队分红"));
        assertTrue(texts(row(wealth, 2)).contains("支付东主:V猫小店"));
        // Wealth rows start nothing when tapped, so tap() returns null.
        assertEquals(null, tap(wealth, 0));

        Activity personal = list("messageType", 5);
        assertEquals("个人消息", text(personal, R.id.tv_title));
        assertEquals("恭喜！您的小店已升级为V3。", text(row(personal, 0), R.id.tv_content));
    }

    @Test
    public void classroomArticlesOpenTheirPageUnderTheListTitle() {
        // A String value makes list() put articleType instead of messageType, so this opens the
        // classroom article list titled V猫会.
        Activity a = list("articleType", "TYPE_MARKETING_STRATEGY");
        assertEquals("V猫会", text(a, R.id.tv_title));
        assertEquals("TYPE_MARKETING_STRATEGY", server.last("/getArticleList").param("articleType"));
        assertEquals("朋友圈卖货的三个技巧", text(row(a, 0), R.id.tv_title));
        Intent web = tap(a, 0);
        assertNotNull(web);
        assertEquals("V猫会", web.getStringExtra("data"));
        // The article page URL carries the article's id, 3, and the list title is passed on as the
        // page title.
        assertTrue(web.getStringExtra("url").endsWith("/buyer/views/article.html?id=3"));
    }
}
