package com.pridadex.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pridadex.AppTest;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the revenue-area job tests: a signed-in VIP seller whose shop info holds a default bank card. */
abstract class RevenueBase extends AppTest {
    static final String BANKS = "[{\"id\":\"b1\",\"isDefault\":true,\"accountType\":\"bankpay\",\"name\":\"王小桔\","
            + "\"accountNum\":\"6222020200012345678\",\"bankName\":\"中国工商银行\",\"branchName\":\"杭州西湖支行\","
            + "\"province\":\"浙江省\",\"city\":\"杭州市\"},{\"id\":\"a1\",\"isDefault\":false,\"accountType\":\"alipay\","
            + "\"name\":\"王小桔\",\"accountNum\":\"xiaojuzi@example.com\"}]";

    @Before
    public void seller() {
        pref().edit().shopId().put("s1001").shopName().put("小桔子").shopNum().put("1024").inviteCode().put("ABCD")
                .phoneNum().put("13800138000").isVIP().put(true).apply();
        shopInfo(BANKS);
    }

    static void shopInfo(String bankList) {
        com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
        info.put("bankList", com.alibaba.fastjson.JSON.parseArray(bankList));
        ((MyApplication) RuntimeEnvironment.getApplication()).setShopInfo(info);
    }

    static MyPref_ pref() {
        return new MyPref_(RuntimeEnvironment.getApplication());
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Like idleUntil, but also lets animation frames and delayed posts (pull-to-refresh scrolls) run. */
    static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** A short while for a request that should not come. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, Class<?> declaring, String name) {
        try {
            java.lang.reflect.Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    int count(String path) {
        int n = 0;
        for (shopserver.ShopServer.Request r : server.requests()) if (r.path.endsWith(path)) n++;
        return n;
    }

    /** Waits until the stand-in has received more requests on this path than before, then gives the last one. */
    shopserver.ShopServer.Request sent(String path, int before) {
        if (!waitFor(() -> count(path) > before)) throw new AssertionError("no request to " + path);
        return server.last(path);
    }

    /** A screen's first load, which it starts on its own (no pull): the next request on this path, for page 1. */
    shopserver.ShopServer.Request firstLoad(String path, int before) {
        shopserver.ShopServer.Request r = sent(path, before);
        assertEquals("1", r.param("pageNo"));
        return r;
    }

    static com.handmark.pulltorefresh.library.PullToRefreshListView list(View root) {
        return root.findViewById(R.id.pl_list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shows(View root, int id, String text) {
        return waitFor(() -> text.equals(text(root, id)));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent assertNext(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen started", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }
}
