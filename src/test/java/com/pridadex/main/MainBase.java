package com.pridadex.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.pridadex.AppTest;
import com.pridadex.R;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MainActivity_;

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

    /** Number of requests the stand-in got on a path. */
    protected int count(String path) {
        int n = 0;
        for (shopserver.ShopServer.Request r : server.requests()) if (r.path.endsWith(path)) n++;
        return n;
    }
}
