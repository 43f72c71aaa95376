package com.pridadex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pridadex.AppTest;
import com.pridadex.utils.MyPref_;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the shop job tests: a signed-in seller with a shop. */
abstract class ShopTest extends AppTest {

    @Before
    public void seller() {
        pref().edit().shopId().put("s1").shopName().put("小茶").shopNum().put("1024").shopLevel().put("3")
                .avatar().put(server.url() + "/img/avatar.png").apply();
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

    /** Waits until the stand-in has received a new request on this path (counted from before), and gives its param. */
    boolean sent(String path, int before) {
        return waitFor(() -> count(path) > before);
    }

    int count(String path) {
        int n = 0;
        for (shopserver.ShopServer.Request r : server.requests()) if (r.path.endsWith(path)) n++;
        return n;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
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
}
