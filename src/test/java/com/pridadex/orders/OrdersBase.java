package com.pridadex.orders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridadex.AppTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the order screens' tests. */
abstract class OrdersBase extends AppTest {

    /** Runs the main looper in frame steps (clock and real time both advance) until the condition holds, at most 10 s. */
    static boolean settle(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(25); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Number of requests the stand-in got on a path. */
    int count(String path) {
        int n = 0;
        for (shopserver.ShopServer.Request r : server.requests()) if (r.path.endsWith(path)) n++;
        return n;
    }
}
