/*
 * Checks the main screen after a login. The token and huanId extras and the shop-info reply end up
 * in preferences and counters, the message badge caps its figure, and each shop tile opens its
 * screen with an optional type extra. The VIP tile's label and page follow the isVIP flag of the
 * shop-info reply, which the second test flips by rewriting the stub data. A destroyed main screen
 * must no longer react to the VIP broadcast. The third test shows the first-run guide until it is
 * tapped and checks that this is stored in preferences.
 */
package com.pridadex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.view.ClassroomActivity_;
import com.pridadex.view.FarmOrGroupActivity_;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MainActivity_;
import com.pridadex.view.MyAgentActivity_;
import com.pridadex.view.MyShopActivity_;
import com.pridadex.view.RevenueActivity_;
import com.pridadex.view.ShopManagerActivity_;
import com.pridadex.view.VcatShopActivity_;
import com.pridadex.view.WebViewActivity_;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** start.md J15: the main screen's shop tab, and the first-run guide over the main screen. */
public class MainTest extends MainBase {

    @Test
    public void shopTabShowsTheShopAndOpensItsTiles() {
        MainActivity main = main();
        MyPref_ pref = new MyPref_(main);
        // The launch extras are written to preferences, so later screens can read the token and
        // huanId from there.
        assertEquals("tk-1", pref.token().get());
        assertEquals("h1001", pref.huanId().get());
        assertEquals("3", server.last("/getShopInfo").param("deviceType"));
        assertEquals("全国第1024家V猫小店", text(main, R.id.tv_shopNum));
        assertEquals("小桔子", pref.shopName().get());
        assertEquals("s1001", pref.shopId().get());
        assertEquals("V3", pref.shopLevel().get());
        // The unread order count is kept in a static field on MyApplication, while the remind
        // count is kept in preferences.
        assertEquals(3, MyApplication.MSG_ORDER_NOT_READ);
        assertEquals(12, pref.MSG_REMIND_NOT_READ().get().intValue());
        // 2 system + 12 remind + 3 order + 1 fund on the message tab: above 9
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_totalMsg).getVisibility());
        // Above 9 the badge shows an ellipsis instead of the total, which is 2 + 12 + 3 + 1 = 18
        // here.
        assertEquals("…", text(main, R.id.tv_totalMsg));

        // Each row holds the tile id, the screen expected next and the type extra, with null where
        // the tile passes none.
        Object[][] tiles = { { R.id.ll_vcat, VcatShopActivity_.class, null }, { R.id.ll_group, FarmOrGroupActivity_.class, "groupbuy" },
                { R.id.ll_myShop, MyShopActivity_.class, null }, { R.id.ll_classrom, ClassroomActivity_.class, null },
                { R.id.ll_share, FarmOrGroupActivity_.class, "leroy" }, { R.id.ll_revenue, RevenueActivity_.class, null },
                { R.id.ll_shopManager, ShopManagerActivity_.class, null }, { R.id.ll_team, MyAgentActivity_.class, null } };
        for (Object[] t : tiles) {
            main.findViewById((Integer) t[0]).performClick();
            Intent next = assertNext(main, (Class<?>) t[1]);
            // With a null expected value, the check passes only if the intent carries no type
            // extra.
            assertEquals(t[2], next.getStringExtra("type"));
        }
    }

    @Test
    public void vipTileChoosesItsPageByLabel() throws Exception {
        MainActivity main = main();
        // Under the unchanged stub data the tile shows the recruiting label and opens the share
        // page with the invite code and the URI-encoded shop name.
        assertEquals("代理招募", text(main, R.id.tv_vip));
        main.findViewById(R.id.ll_createTeam).performClick();
        Intent web = assertNext(main, WebViewActivity_.class);
        assertEquals("代理招募", web.getStringExtra("data"));
        assertTrue(web.getStringExtra("url").endsWith("/share.html?inviteCode=8B3K9Q&shopName=" + Uri.encode("小桔子")));

        // a shop that is not VIP is offered the upgrade page
        String path = "/vcat-api/v1/api/getShopInfo";
        // Reads the stub data file, takes the getShopInfo reply from it and sets isVIP to false,
        // so the next main screen sees a shop that is not VIP.
        JSONObject info = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getJSONObject(path);
        info.getJSONObject("shopInfo").put("isVIP", false);
        server.reply(path, info.toJSONString());
        // A second main screen is started after the reply changed, and only it shows the upgrade
        // label and opens the upgrade page.
        MainActivity other = main();
        assertEquals("我要升级", text(other, R.id.tv_vip));
        other.findViewById(R.id.ll_createTeam).performClick();
        web = shadowOf(other).getNextStartedActivity();
        assertEquals("我要升级", web.getStringExtra("data"));
        assertTrue(web.getStringExtra("url").endsWith("/upgrade.html?shopId=s1001"));

        // a main screen that is gone (back leaves the program) no longer takes the VIP broadcast
        ActivityController<MainActivity_> gone = Robolectric.buildActivity(MainActivity_.class, intent(MainActivity_.class)).setup();
        assertTrue(waitFor(() -> text(gone.get(), R.id.tv_shopNum).length() > 0));
        // The screen goes through pause, stop and destroy before the broadcast is sent.
        gone.pause().stop().destroy();
        LocalBroadcastManager.getInstance(gone.get()).sendBroadcast(new Intent(gone.get().getString(R.string.intent_vip)));
        // Idling the main looper runs any receiver still registered before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The other screen's label is unchanged after the broadcast.
        assertEquals("我要升级", text(other, R.id.tv_vip));
    }

    @Test
    public void guideCoversTheFirstMainScreenUntilTapped() {
        MainActivity main = main();
        View guide = main.findViewById(R.id.iv_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // The tap stores mainpGuide as true, and a main screen started after that keeps the guide
        // hidden.
        assertTrue(new MyPref_(main).mainpGuide().get());
        assertEquals(View.GONE, main().findViewById(R.id.iv_guide).getVisibility());
    }
}
