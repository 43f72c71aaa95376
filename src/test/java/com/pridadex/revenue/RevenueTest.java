/*
 * Tests the revenue overview screen and its ranking fragment against the fake server's replies. A
 * VIP seller sees the three tabs' totals, and each link opens the expected screen with the
 * expected extras. A stubbed reply turns the seller into a non-VIP shop that sees its upgrade
 * progress and disabled bonus blocks instead. The ranking fragment is hosted, loads the overall
 * rank first, then the month rank after an empty reply is stubbed.
 */
package com.pridadex.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.view.RevenueActivity;
import com.pridadex.view.RevenueActivity_;
import com.pridadex.view.RevenueBillsActivity_;
import com.pridadex.view.RevenueWithdrawsActivity_;
import com.pridadex.view.WebViewActivity_;
import com.pridadex.view.fragment.RevenueSeniorityFragment_;

import java.math.BigDecimal;

import org.junit.Test;

public class RevenueTest extends RevenueBase {

    /** J1: the totals of the three tabs, and where their links lead. */
    @Test
    public void overviewShowsTotalsAndOpensLinks() {
        RevenueActivity a = start(RevenueActivity_.class, intent(RevenueActivity_.class));
        View root = a.getWindow().getDecorView();
        // Only the first value is waited for; the rest come from the same reply and are read
        // directly.
        assertTrue(shows(root, R.id.tv_month_income, "412.30"));
        assertEquals("2680.50", text(root, R.id.tv_total_income));
        assertEquals("860.50", text(root, R.id.tv_crash_available));
        assertEquals("18650.00", text(root, R.id.tv_total_sale));
        assertEquals(View.GONE, root.findViewById(R.id.ll_NOT_VIP).getVisibility());

        root.findViewById(R.id.btn_get).performClick();
        Intent w = assertNext(a, RevenueWithdrawsActivity_.class);
        // BigDecimal equality includes scale, so the extra must carry 860.50 with two decimals.
        assertEquals(new BigDecimal("860.50"), w.getSerializableExtra("money"));
        root.findViewById(R.id.btn_crash).performClick();
        // Bill type 2 is the withdraw-records list.
        assertEquals(2, assertNext(a, RevenueBillsActivity_.class).getIntExtra("billType", 0));

        // Counting first lets the test pick out the request sent by this tap, however many earlier
        // loads were sent.
        int before = count("/getSellEarning");
        root.findViewById(R.id.rb_sale).performClick();
        sent("/getSellEarning", before);
        assertTrue(shows(root, R.id.tv_bonusTotalFund, "累计销售分红：620.00"));
        assertEquals("累计销售收入: 1860.50", text(root, R.id.tv_totalRevenue));
        assertEquals("¥60.00", text(root, R.id.tv_monthFirstBonusTotalFund));
        root.findViewById(R.id.ll_first_bound_detail).performClick();
        // Bill type 6 is the first-level team bonus list.
        assertEquals(6, assertNext(a, RevenueBillsActivity_.class).getIntExtra("billType", 0));
        root.findViewById(R.id.ll_rule_bonus).performClick();
        assertTrue(assertNext(a, WebViewActivity_.class).getStringExtra("url").endsWith("/profitrules.html"));

        root.findViewById(R.id.rb_award).performClick();
        // The wait's result is not asserted; the exact text check below fails if the award data
        // never arrives.
        waitFor(() -> text(root, R.id.tv_totalSales).length() > 0);
        assertEquals("您已累计获得分享奖励:145.00元", text(root, R.id.tv_totalSales));
        assertEquals("本月完成分享6次", text(root, R.id.tv_mouthTotalShareCount));
        assertEquals("90.00", text(root, R.id.tv_couponAvailableFund));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_bole).getVisibility());
        root.findViewById(R.id.rl_coupon).performClick();
        // Bill type 5 is the coupon list.
        assertEquals(5, assertNext(a, RevenueBillsActivity_.class).getIntExtra("billType", 0));
        root.findViewById(R.id.rl_bole).performClick();
        assertTrue(assertNext(a, WebViewActivity_.class).getStringExtra("url").endsWith("/boleReward.html"));
    }

    /** J1 rules: a shop below platinum sees its progress and the upgrade link, and its bonus blocks do nothing. */
    @Test
    public void nonVipShopSeesUpgradeAndNoBonus() {
        // The stub makes the shop non-VIP with sales of 3280.5 against a limit of 5000, so the
        // tip's gap is 5000 - 3280.5 = 1719.50, and both amounts show with two decimals.
        server.reply("/vcat-api/v2/api/getMyFund", "{\"status\":1,\"isVIP\":false,\"shopType\":2,\"nowSales\":3280.5,"
                + "\"defaultSalesLimit\":5000,\"fundInfo\":{\"totalAvailableFund\":\"0\",\"saleProcessingFund\":\"1\","
                + "\"saleAvailableFund\":\"2\",\"saleUsedFund\":\"3\"}}");
        RevenueActivity a = start(RevenueActivity_.class, intent(RevenueActivity_.class));
        View root = a.getWindow().getDecorView();
        assertTrue(waitFor(() -> root.findViewById(R.id.ll_NOT_VIP).getVisibility() == View.VISIBLE));
        assertEquals("¥3280.50", text(root, R.id.tv_now_sale));
        assertEquals("亲爱的,你仅差¥1719.50销售额就可以升级为白金店主了,加油吧!", text(root, R.id.tv_update_tip));
        root.findViewById(R.id.btn_update).performClick();
        // The upgrade link carries the shop id s1001 written to preferences in RevenueBase.
        assertTrue(assertNext(a, WebViewActivity_.class).getStringExtra("url").endsWith("/upgrade.html?shopId=s1001"));
        root.findViewById(R.id.btn_get).performClick();
        // totalAvailableFund is 0 in the stub, so withdrawing is refused with a toast.
        assertEquals("您还没有提现金额", toast());

        int before = count("/getSellEarning");
        root.findViewById(R.id.rb_sale).performClick();
        pause(300);
        // For a non-VIP shop the sale tab sends no /getSellEarning request; the pause gives one
        // time to appear.
        assertEquals(before, count("/getSellEarning"));
        assertEquals(a.getResources().getColor(R.color.view_unable),
                ((TextView) root.findViewById(R.id.textView2)).getCurrentTextColor());
        root.findViewById(R.id.ll_sale_bound).performClick();
        // The greyed sale bonus block starts no activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** J5: the ranking, hosted by a screen, loads the overall rank, then the month rank. */
    @Test
    public void rankingSwitchesBetweenAllAndMonth() {
        RevenueSeniorityFragment_ f = new RevenueSeniorityFragment_();
        host(f);
        // The fragment is hosted first so it has a view, then init is called directly to start its
        // first load.
        f.init();
        View root = f.getView();
        assertEquals("all", firstLoad("/getFundRank", 0).param("rankType"));
        assertTrue(shows(root, R.id.tv_title, "我是本月收入第12名V猫"));

        // Stubbed before the tab switch, so the month request gets an empty list with myMonthRank
        // 0.
        server.reply("/vcat-api/v1/api/getFundRank", "{\"status\":1,\"page\":{\"pageNo\":1,\"pageCount\":1,\"rowCount\":0},"
                + "\"list\":[],\"myMonthRank\":0}");
        assertTrue(waitFor(() -> !list(root).isRefreshing()));
        // Waiting for the refresh to end ensures the overall load is finished, so the month
        // request is the second one, at index 1.
        assertEquals(1, count("/getFundRank"));
        root.findViewById(R.id.rg_topMonth).performClick();
        assertEquals("本月收入（元）", text(root, R.id.tv_moneyTile));
        assertEquals("month", sent("/getFundRank", 1).param("rankType"));
        assertTrue(shows(root, R.id.tv_title, "当前还没有排名"));
    }
}
