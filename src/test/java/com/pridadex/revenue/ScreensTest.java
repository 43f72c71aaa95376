/*
 * Opens the agent screens and the area's other list screens as their callers do, reusing an intent
 * that one screen produced to start the next. Each list screen loads its first page on its own, so
 * the loaded helper waits for a known row text before the test taps rows or buttons. The test then
 * checks the resulting intent or request. The group buy test stubs a reply before the tap that
 * triggers it, and deletes rows through the row's delete view and a confirm dialog.
 */
package com.pridadex.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pridadex.R;
import com.pridadex.view.AgentActivity_;
import com.pridadex.view.AgentDetailActivity_;
import com.pridadex.view.ClassroomActivity_;
import com.pridadex.adapter.GroupFragmentPager;
import com.pridadex.view.FarmOrGroupActivity_;
import com.pridadex.view.GroupActActivity;
import com.pridadex.view.GroupActActivity_;
import com.pridadex.view.MessageListActivity_;
import com.pridadex.view.MyActivityActivity_;
import com.pridadex.view.MyAgentActivity_;
import com.pridadex.view.OfficerActivity_;
import com.pridadex.view.ProductSourceActivity_;
import com.pridadex.view.PurchaseActivity_;
import com.pridadex.view.RevenueActivity_;
import com.pridadex.view.TeamActivity_;
import com.pridadex.view.VActActivity_;
import com.pridadex.view.WebViewActivity_;

import org.junit.Test;

/** The agent screens (J8-J10) and the other list screens of the area (J11-J17, J19), each opened as its caller does. */
public class ScreensTest extends RevenueBase {

    /** Opens a list screen and waits for a row text of the first page, which it loads on its own. */
    static View loaded(Activity a, String rowText) {
        View root = root(a);
        // The row text doubles as the assertion message, so a timeout names the row that never
        // appeared.
        assertTrue(rowText, waitFor(() -> texts(list(root)).contains(rowText)));
        return root;
    }

    /** J8, J9, J10: my agent home opens the platinum list, a row opens its detail, whose agent row opens level 2. */
    @Test
    public void agents() {
        Activity home = start(MyAgentActivity_.class, intent(MyAgentActivity_.class));
        View h = root(home);
        assertTrue(texts(h).contains("代理商信息") && texts(h).contains("沟通记录"));
        // Home sends /getShopType on its own, and its reply decides the VIP block.
        sent("/getShopType", 0);
        // the VIP block starts hidden: wait for the reply itself, which turns the VIP buttons red
        assertTrue(waitFor(() -> shadowOf(h.findViewById(R.id.btn_vip).getBackground()).getCreatedFromResId()
                == R.drawable.em_btn_red_selector));
        // ll_not_vip stays hidden for the VIP seller.
        assertEquals(View.GONE, h.findViewById(R.id.ll_not_vip).getVisibility());
        h.findViewById(R.id.btn_vip).performClick();
        Intent list = assertNext(home, AgentActivity_.class);
        // The platinum list is agentType 0.
        assertEquals(0, list.getIntExtra("agentType", -1));
        h.findViewById(R.id.btn_update).performClick();
        assertNext(home, RevenueActivity_.class);

        // The list is started with the exact intent home produced, so its extras drive what it
        // loads.
        Activity agents = start(AgentActivity_.class, list);
        View a = root(agents);
        assertEquals("我的白金代理商", ((android.widget.TextView) a.findViewById(R.id.title)).getText().toString());
        shopserver.ShopServer.Request r = firstLoad("/getMyAgentList", 0);
        // agentType 0 reaches the server as the type string "0", with the month order descending.
        assertEquals("0", r.param("type"));
        assertEquals("DESC", r.param("monthOrderType"));
        ListView lv = a.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.agent_list)
                .getRefreshableView();
        assertTrue(waitFor(() -> texts(lv).contains("本月销售分红120元")));
        ((android.widget.EditText) a.findViewById(R.id.tv_search)).setText("张三");
        // Typing into the search field alone sends a second request carrying the name; no button
        // is pressed.
        assertEquals("张三", sent("/getMyAgentList", 1).param("name"));
        // A row view is built from the adapter and clicked; the detail intent carries the row's
        // shop id and the list's type as agentFrom.
        lv.getAdapter().getView(1, null, lv).performClick();
        Intent detail = assertNext(agents, AgentDetailActivity_.class);
        assertEquals("s2001", detail.getStringExtra("shopId"));
        assertEquals("0", detail.getStringExtra("agentFrom"));

        Activity d = start(AgentDetailActivity_.class, detail);
        View dv = root(d);
        assertTrue(shows(dv, R.id.tv_shopName, "张三的V猫小店"));
        assertEquals("店铺等级：白金小店", text(dv, R.id.tv_vip));
        assertEquals("累计贡献分红：860元", text(dv, R.id.tv_total_income));
        assertEquals(View.VISIBLE, dv.findViewById(R.id.rl_agent).getVisibility());
        dv.findViewById(R.id.rl_agent).performClick();
        // The detail's agent row opens the level-2 list, agentType 2, for the same shop.
        Intent level2 = assertNext(d, AgentActivity_.class);
        assertEquals(2, level2.getIntExtra("agentType", 0));
        assertEquals("s2001", level2.getStringExtra("shopId"));
    }

    /** J11, J12, J16: team, officer tasks and reports, my activities. */
    @Test
    public void teamOfficerAndMyActivities() {
        View team = loaded(start(TeamActivity_.class, intent(TeamActivity_.class)), "张三");
        // The member count header may appear after the first row, so it gets its own wait.
        assertTrue(waitFor(() -> texts(team).contains("战队成员（2名）")));
        assertTrue(texts(team).contains("小桔子的战队"));

        Activity o = start(OfficerActivity_.class, intent(OfficerActivity_.class));
        View ov = loaded(o, "云南普洱新茶体验官");
        assertTrue(texts(ov).contains("我要报名"));
        ListView lv = list(ov).getRefreshableView();
        // performItemClick at position 1 runs the list's item listener for that position without a
        // real tap.
        lv.performItemClick(null, 1, 0);
        assertTrue(assertNext(o, WebViewActivity_.class).getStringExtra("url").endsWith("task.html?id=t1"));

        View mine = loaded(start(MyActivityActivity_.class, intent(MyActivityActivity_.class)), "xiaojuzi@example.com");
        assertTrue(texts(mine).contains("浙江省杭州市西湖区文三路100号"));
    }

    /** J13, J14, J15, J17, J19: reserved products, product materials, classroom, club activities, farm catalogue. */
    @Test
    public void otherLists() {
        View p = loaded(start(PurchaseActivity_.class, intent(PurchaseActivity_.class)), "云南高山普洱茶357g");
        assertTrue(texts(p).contains("进货商品列表"));
        View s = loaded(start(ProductSourceActivity_.class, intent(ProductSourceActivity_.class)
                .putExtra("productId", "p101")), "素材2：古树春茶，越陈越香。");
        // The productId extra reaches the server as a request parameter.
        assertEquals("p101", server.last("/getCopywriteDataBaseList").param("productId"));
        assertTrue(texts(s).contains("取消默认设置"));

        Activity c = start(ClassroomActivity_.class, intent(ClassroomActivity_.class));
        root(c).findViewById(R.id.iv_2).performClick();
        // iv_2 opens the message list for the marketing-strategy article type.
        assertEquals("TYPE_MARKETING_STRATEGY", assertNext(c, MessageListActivity_.class).getStringExtra("articleType"));

        Activity v = start(VActActivity_.class, intent(VActActivity_.class));
        loaded(v, "杭州店主茶话会");
        list(root(v)).getRefreshableView().performItemClick(null, 1, 0);
        assertTrue(assertNext(v, WebViewActivity_.class).getStringExtra("url").endsWith("vact.html?id=va1"));

        Activity f = start(FarmOrGroupActivity_.class, intent(FarmOrGroupActivity_.class).putExtra("type", "leroy"));
        // The type extra is sent as categoryId.
        assertEquals("leroy", firstLoad("/getVcatShopProductList", 0).param("categoryId"));
        // More than two adapter items are required before the catalogue text is checked.
        assertTrue(waitFor(() -> list(root(f)).getRefreshableView().getAdapter().getCount() > 2));
        assertTrue(texts(root(f)).contains("V猫庄园"));
    }

    /** J18: the failed campaigns tab lists its group buys, and failed ones can be deleted after confirming. */
    @Test
    public void groupBuyCampaigns() {
        GroupActActivity a = start(GroupActActivity_.class, intent(GroupActActivity_.class));
        // The pager is read by reflection so a tab's fragment view can be reached after switching
        // tabs.
        GroupFragmentPager pager = field(a, GroupActActivity.class, "groupFragmentPager");
        assertEquals("0", firstLoad("/getGroupBuyActivityList", 0).param("type"));
        loaded(a, "拼团成功");

        // two failed campaigns
        server.reply("/vcat-api/v2/api/getGroupBuyActivityList", "{\"status\":1,\"page\":{\"pageNo\":1,\"pageCount\":1,"
                + "\"rowCount\":2},\"list\":[" + FAILED.replace("#", "gs3").replace("@", "宁夏枸杞500g") + ","
                + FAILED.replace("#", "gs4").replace("@", "手工红糖姜茶") + "]}");
        // The stub above is set before this tab switch, so the failed tab's first load gets the
        // two items.
        root(a).findViewById(R.id.rb_fail).performClick();
        // Fragment 3 is the failed tab; it loads with type "3" as the second
        // /getGroupBuyActivityList request.
        View fail = pager.getFragment(3).getView();
        assertEquals("3", firstLoad("/getGroupBuyActivityList", 1).param("type"));
        ListView lv = list(fail).getRefreshableView();
        assertTrue(waitFor(() -> texts(lv).contains("宁夏枸杞500g")));
        delete(lv, 1);
        // The first delete's reply is awaited before its request is checked: it asked for gs3,
        // from the app.
        answered("/delGroupBuyActivity", 0);
        shopserver.ShopServer.Request r = server.last("/delGroupBuyActivity");
        assertEquals("gs3", r.param("groupBuySponsorId"));
        assertEquals("app", r.param("from"));
        // the second is deleted before the first reply is handled: both leave the list
        delete(lv, 2);
        assertEquals("gs4", sent("/delGroupBuyActivity", 1).param("groupBuySponsorId"));
        // Both deletes must leave the wrapped adapter empty; the header rows the list adds are not
        // counted.
        assertTrue(waitFor(() -> "删除成功".equals(toast())
                && ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 0));
    }

    /**
     * Failed campaign template: # is replaced with the sponsor id and @ with the product name.
     */
    static final String FAILED = "{\"groupBuySponsorId\":\"#\",\"groupBuyType\":\"普通团\",\"groupBuyStatus\":\"拼团失败\","
            + "\"status\":2,\"productName\":\"@\",\"itemName\":\"默认规格\",\"sponsorName\":\"小桔子\",\"neededPeople\":3,"
            + "\"groupBuyPrice\":\"49.00\",\"mainUrl\":\"${host}/img/p104.png\"}";

    /** Taps delete on list position i and confirms. */
    static void delete(ListView lv, int i) {
        // getView with no recycled view builds a fresh row for position i, whose delete control is
        // tapped; tv_bt1 of the newest dialog then confirms.
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_deleteGroup).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_bt1).performClick();
    }
}
