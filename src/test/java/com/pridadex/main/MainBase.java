package com.pridadex.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pridadex.AppTest;
import com.pridadex.R;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MainActivity_;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the main-screen tests. */
public abstract class MainBase extends AppTest {

    /** The main screen as the program starts it after a login (MyUtils.saveToken), once the shop info is shown. */
    protected MainActivity main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)
                .putExtra("token", "tk-1").putExtra("huanId", "h1001");
        MainActivity main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        assertTrue(waitFor(() -> text(main, R.id.tv_shopNum).length() > 0));
        return main;
    }

    /** Taps a bottom tab and returns its fragment. */
    protected static Fragment tab(MainActivity main, int radioId, int index) {
        main.findViewById(radioId).performClick();
        waitFor(() -> false, 5);
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** Like idleUntil, but the clock moves on too, so delayed posts run. */
    protected static boolean waitFor(BooleanSupplier done) {
        return waitFor(done, 200);
    }

    protected static boolean waitFor(BooleanSupplier done, int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(30); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * What a pull-down gesture ends in: the view's refresh listener. (The pull-to-refresh 2.1.1 library's
     * setRefreshing(), which the screens call on opening, does not call it, and leaves the view refreshing.)
     */
    protected static void pullDown(PullToRefreshBase<?> pl) {
        pull(pl, true);
    }

    /** What a pull-up gesture at the end of a list ends in: the listener's next-page call. */
    protected static void pullUp(PullToRefreshBase<?> pl) {
        pull(pl, false);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void pull(PullToRefreshBase<?> pl, boolean down) {
        try {
            Field f1 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            Field f2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f1.setAccessible(true);
            f2.setAccessible(true);
            Object l1 = f1.get(pl), l2 = f2.get(pl);
            if (l1 != null) ((PullToRefreshBase.OnRefreshListener) l1).onRefresh(pl);
            else if (down) ((PullToRefreshBase.OnRefreshListener2) l2).onPullDownToRefresh(pl);
            else ((PullToRefreshBase.OnRefreshListener2) l2).onPullUpToRefresh(pl);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Number of requests the stand-in got on a path. */
    protected int count(String path) {
        int n = 0;
        for (shopserver.ShopServer.Request r : server.requests()) if (r.path.endsWith(path)) n++;
        return n;
    }
}
