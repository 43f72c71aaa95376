package com.pridadex.revenue;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pridadex.AppTest;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the revenue-area job tests: a signed-in VIP seller whose shop info holds a default bank card. */
abstract class RevenueBase extends AppTest {
    /**
     * The default bank card comes first with a 19-digit number; the Alipay entry is not default.
     */
    static final String BANKS = "[{\"id\":\"b1\",\"isDefault\":true,\"accountType\":\"bankpay\",\"name\":\"王小桔\","
            + "\"accountNum\":\"6222020200012345678\",\"bankName\":\"中国工商银行\",\"branchName\":\"杭州西湖支行\","
            + "\"province\":\"浙江省\",\"city\":\"杭州市\"},{\"id\":\"a1\",\"isDefault\":false,\"accountType\":\"alipay\","
            + "\"name\":\"王小桔\",\"accountNum\":\"xiaojuzi@example.com\"}]";

    @Before
    public void seller() {
        // The phone number, shopId and VIP flag here are what the SMS, upgrade-link and bonus
        // checks expect.
        pref().edit().shopId().put("s1001").shopName().put("小桔子").shopNum().put("1024").inviteCode().put("ABCD")
                .phoneNum().put("13800138000").isVIP().put(true).apply();
        shopInfo(BANKS);
    }

    /**
     * Replaces the whole shop info with one that holds only this bank list.
     */
    static void shopInfo(String bankList) {
        com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
        info.put("bankList", com.alibaba.fastjson.JSON.parseArray(bankList));
        ((MyApplication) RuntimeEnvironment.getApplication()).setShopInfo(info);
    }

    /** A screen's first load, which it starts on its own (no pull): the next request on this path, for page 1. */
    shopserver.ShopServer.Request firstLoad(String path, int before) {
        // `before` is how many requests on the path came earlier, so this picks the next one.
        shopserver.ShopServer.Request r = sent(path, before);
        assertEquals("1", r.param("pageNo"));
        return r;
    }

    static com.handmark.pulltorefresh.library.PullToRefreshListView list(View root) {
        return root.findViewById(R.id.pl_list);
    }

    static boolean shows(View root, int id, String text) {
        return waitFor(() -> text.equals(text(root, id)));
    }
}
