package com.pridadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import shopserver.ShopServer;

/** Base of the job tests: the shop server stand-in on this machine, and helpers that drive screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0, Paths.get("stubs/server/data.json"));
        UrlUtils.getInstance().setHost(server.url());
        // the share stand-ins keep the last share in a static: no test reads an earlier test's share
        for (Class<?> c : new Class<?>[] {OnekeyShare.class, ShareSDK.class}) {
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
    protected static boolean idleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /**
     * What a finished pull gesture ends in (PullToRefreshBase's ACTION_UP): the refresh listener's call, pull-down
     * (first page) or pull-up (next page). A screen's first load needs none: its setRefreshing() calls the listener.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void pull(PullToRefreshBase<?> pl, boolean down) {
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

    /** Starts the activity that the given screen started last, as Android would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The visible texts of a screen, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
