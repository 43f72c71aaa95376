/*
 * Checks the revenue bills screen. It is opened with a billType extra and loads its first page
 * from /getDetailBill, except for billType 2, which loads from /getWithdrawLog. One test picks
 * months and years relative to the current calendar month, so its expected requests change with
 * the run date.
 */
package com.pridadex.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.view.RevenueBillsActivity_;

import java.util.Calendar;

import org.junit.Test;

public class BillsTest extends RevenueBase {

    /**
     * Builds the year, a dash and a two-digit month: month 3 gives 03 after the dash, month 11
     * gives 11.
     */
    static String month(int year, int month) {
        return year + "-" + (month < 10 ? "0" : "") + month;
    }

    Activity open(int billType) {
        return start(RevenueBillsActivity_.class, intent(RevenueBillsActivity_.class).putExtra("billType", billType));
    }

    /** J2: all bills of this month, then another month and the year before. */
    @Test
    public void billsByMonthAndYear() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        Activity a = open(1);
        View root = a.getWindow().getDecorView();
        shopserver.ShopServer.Request r = firstLoad("/getDetailBill", 0);
        assertEquals("all", r.param("billType"));
        assertEquals(month(year, month), r.param("month"));
        assertEquals("总收入账单", text(root, R.id.tv_title));
        assertEquals(String.valueOf(year), text(root, R.id.tv_year));
        assertEquals(View.GONE, root.findViewById(R.id.iv_add).getVisibility());
        PullToRefreshListView pl = root.findViewById(R.id.pl_list);
        assertTrue(waitFor(() -> texts(pl).contains("李买家")));
        assertTrue(texts(pl).contains("19.20"));

        RadioGroup months = root.findViewById(R.id.rg_month);
        // Picks a month other than the current one: 2 in January, otherwise 1, which is then a
        // past month.
        int other = month == 1 ? 2 : 1;
        if (month < 12) {
            // Children are zero-based and months one-based, so child month is next month, which is
            // refused with a toast; the guard skips this in December, which has no next month.
            months.getChildAt(month).performClick();
            assertEquals("还没到哦", toast());
        }
        months.getChildAt(other - 1).performClick();
        // Only a past month sends a new request; in January the other month, 2, lies ahead and
        // sends nothing, so the count stays at 1.
        if (other < month) {
            assertEquals(month(year, other), sent("/getDetailBill", 1).param("month"));
            assertTrue(waitFor(() -> !pl.isRefreshing()));
        }
        pause(300);
        int before = count("/getDetailBill");
        assertEquals(other < month ? 2 : 1, before);
        root.findViewById(R.id.iv_subtract).performClick();
        assertEquals(String.valueOf(year - 1), text(root, R.id.tv_year));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_add).getVisibility());
        // The previous year keeps the selected month: the past month chosen above, or in January
        // the current month, since no other was accepted.
        assertEquals(month(year - 1, other < month ? other : month), sent("/getDetailBill", before).param("month"));
    }

    /** J2 rules: the bill type each entry sends, and withdraw records from their own list. */
    @Test
    public void billTypesAndWithdrawRecords() {
        // Both arrays are indexed by billType; entries 0 and 2 are null because the loop runs 3 to
        // 7 and type 2 is checked on its own path.
        String[] types = {null, "all", null, "sale", "bonus", "coupon", "firstBonus", "secondBonus"};
        String[] titles = {null, "总收入账单", "提现记录", "销售收入账单", "销售分红账单", "猫币账单", "一级团队分红账单", "二级团队分红账单"};
        for (int t = 3; t <= 7; t++) {
            Activity a = open(t);
            // Each earlier pass sent one /getDetailBill request, so the request for type t is at
            // index t-3.
            assertEquals(types[t], firstLoad("/getDetailBill", t - 3).param("billType"));
            assertEquals(titles[t], text(a.getWindow().getDecorView(), R.id.tv_title));
        }
        Activity a = open(2);
        View root = a.getWindow().getDecorView();
        shopserver.ShopServer.Request r = firstLoad("/getWithdrawLog", 0);
        assertEquals(null, r.param("billType"));
        assertEquals("提现记录", text(root, R.id.tv_title));
        PullToRefreshListView pl = root.findViewById(R.id.pl_list);
        assertTrue(waitFor(() -> texts(pl).contains("处理中")));
        assertTrue(texts(pl).contains("500.00"));
    }
}
