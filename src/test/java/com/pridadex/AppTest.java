package com.pridadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import shopserver.ShopServer;

/** Base of the job tests: the shop server stand-in on this machine, and helpers that drive screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. Every test gets a fresh server loaded from the
        // same data file, so one test's requests never show up in another's.
        server = ShopServer.start(0, Paths.get("stubs/server/data.json"));
        // This must run before any screen starts, because screens build their request addresses
        // from UrlUtils' host.
        UrlUtils.getInstance().setHost(server.url());
        // the share stand-ins keep the last share in a static: no test reads an earlier test's share
        for (Class<?> c : new Class<?>[] {OnekeyShare.class, ShareSDK.class}) {
            // getDeclaredField throws if either class has no lastShare field, which fails every
            // test at setup.
            Field last = c.getDeclaredField("lastShare");
            last.setAccessible(true);
            last.set(null, null);
        }
    }

    @After
    public void stopServer() {
        // Prompt keeps its dialogs in statics: close them while their screens still exist
        Prompt.hideView();
        Prompt.hideLoading();
        server.stop();
    }

    /** Runs the main looper (with short real sleeps for HTTP replies) until the condition holds, at most 10 s. */
    protected static boolean idleUntil(BooleanSupplier done) {
        // 200 rounds of 50 ms sleeps give the 10 s ceiling. idle() only runs tasks that are due
        // now and never moves the clock, so delayed posts stay pending here.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            // An interrupt ends the wait as a failure instead of looping on.
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Like idleUntil, but in 20 ms frames: the clock moves on too (animations, delayed posts); at most 10 s. */
    protected static boolean waitFor(BooleanSupplier done) {
        // 500 frames × 20 ms is 10 s of clock time, which takes at least 500 × 25 ms = 12.5 s of
        // real time.
        return frames(done, 500);
    }

    /** Runs frames for ms of clock time (and at least as much real time), e.g. for a request that should not come. */
    protected static void pause(int ms) {
        // Rounds up to whole frames: pause(30) runs 2 frames (40 ms of clock), and pause(0) runs
        // none.
        frames(() -> false, (ms + 19) / 20);
    }

    /** Up to the given number of 20 ms clock steps, each followed by a 25 ms sleep, until the condition holds. */
    private static boolean frames(BooleanSupplier done, int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(25); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Number of requests the stand-in got on a path. */
    protected int count(String path) {
        // Matches on the end of the path, so a longer path with the same ending counts too.
        return (int) server.requests().stream().filter(r -> r.path.endsWith(path)).count();
    }

    /** Waits until the stand-in has received more requests on this path than before, then gives the last one. */
    protected ShopServer.Request sent(String path, int before) {
        // before is a count(path) taken ahead of the action. The clock keeps moving while this
        // waits.
        if (!waitFor(() -> count(path) > before)) throw new AssertionError("no request to " + path);
        return server.last(path);
    }

    /**
     * Waits, without running the main looper, until the stand-in has answered one more request on this path, and a
     * moment more: its reply is then queued on the main looper before the next request goes out (two requests pending).
     */
    protected void answered(String path, int before) {
        // At most 100 × 20 ms, about 2 s of real time. The main looper is not run, so the reply
        // stays queued.
        for (int i = 0; i < 100 && count(path) <= before; i++) sleep(20);
        if (count(path) <= before) throw new AssertionError("no request to " + path);
        // Gives the reply time to land on the main looper queue. If this is too short, the next
        // request can go out with nothing pending.
        sleep(300);
    }

    private static void sleep(int ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    /** The app's preferences. */
    protected static MyPref_ pref() {
        return new MyPref_(RuntimeEnvironment.getApplication());
    }

    /** An intent for the given screen. */
    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Starts a screen with the intent (created, started, resumed and visible). */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the activity that the given screen started last, as Android would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Null when the screen started nothing, so callers can assert on the result.
        if (next == null) return null;
        Class<? extends Activity> cls;
        try {
            // Needs an explicit component. An implicit intent such as ACTION_DIAL has none and
            // fails here.
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The starting screen is not finished or paused by this call.
        return start(cls, next);
    }

    /** A bare screen showing the fragment, as a screen that hosts it would. */
    protected static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow so the fragment's view exists by the time this returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** Takes the screen that a has started last and checks it is the given one; gives its intent. */
    protected static Intent assertNext(Activity a, Class<?> screen) {
        // Consumes the intent, so a later follow() or assertNext() no longer sees it.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen started", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The dialog on screen; null if none is showing. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it closes; the isShowing check makes a closed one
        // read as none.
        return d != null && d.isShowing() ? d : null;
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The root view of a screen. */
    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        // A missing id or a view that is not a TextView fails here with an exception, not an
        // assertion message.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on a screen. */
    protected static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** The value of a private field, declared by the given class. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, Class<?> declaring, String name) {
        try {
            Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible texts of a screen, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone hides its whole subtree, so the walk stops at it.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty texts, such as unfilled fields, are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * What a finished pull gesture ends in (PullToRefreshBase's ACTION_UP): the refresh listener's call, pull-down
     * (first page) or pull-up (next page). A screen's first load needs none: its setRefreshing() calls the listener.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void pull(PullToRefreshBase<?> pl, boolean down) {
        // Reads the library's private fields by name; a renamed field fails here with an
        // AssertionError.
        Object l1 = field(pl, PullToRefreshBase.class, "mOnRefreshListener");
        Object l2 = field(pl, PullToRefreshBase.class, "mOnRefreshListener2");
        // The single listener takes precedence and ignores the direction. If neither listener is
        // set, l2 is null and the cast call throws.
        if (l1 != null) ((PullToRefreshBase.OnRefreshListener) l1).onRefresh(pl);
        else if (down) ((PullToRefreshBase.OnRefreshListener2) l2).onPullDownToRefresh(pl);
        else ((PullToRefreshBase.OnRefreshListener2) l2).onPullUpToRefresh(pl);
    }
}
