/*
 * Drives the launcher screen against the local shop server and the stored prefs, and checks the
 * steps it takes on startup. First it asks for a service address and may rebase the API host on
 * it. Then it checks the latest version and may show an update dialog. When the stored version
 * code differs it resets the first-run state. After the splash it starts login or the welcome
 * pages. Each test sets prefs and server replies before launch, because the startup begins inside
 * that call, and waits are written as conditions handed to idleUntil.
 */
package com.pridadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.LoginActivity_;
import com.pridadex.view.StartActivity_;
import com.pridadex.view.WelcomeActivity_;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** J1-J4: the launcher's service-address lookup, update check, first-run reset and the welcome pages. */
public class StartFlowTest extends AccountTest {
    /**
     * ADDRESS is the lookup that may return a new API base, and VERSION is the update check. Once
     * the host is rebased, VERSION is asked for under the returned base, as "/shop" + VERSION in
     * serviceAddressRebasesTheApi shows.
     */
    static final String ADDRESS = "/vcat-api/v1/anon/getServiceAddress", VERSION = "/vcat-api/v1/anon/apk/version/last";

    /**
     * setup takes StartActivity_ through create, start and resume in one step, so the startup work
     * begins within this call. Tests therefore seed prefs and replies before calling it.
     */
    static Activity launch() {
        return Robolectric.buildActivity(StartActivity_.class).setup().get();
    }

    /** The installed version has run before. */
    static void notFirstRun() {
        // Version code 1 matches the code the launcher records for this build (see
        // newVersionCodeResetsTheFirstRunState), so no first-run reset happens. isFirst false
        // keeps the flow off the welcome pages.
        pref().versionCode().put(1);
        pref().isFirst().put(false);
        pref().mainpGuide().put(true);
    }

    /** Lets the clock run on (the splash time) until the screen has started the next one. */
    static void splash(Activity a) {
        // Each poll moves the main looper's clock on by 500 ms and runs whatever fell due. The
        // splash delay therefore elapses in steps until next(a) reports a started screen. The
        // outer assertTrue fails if idleUntil gives up first.
        assertTrue(idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return next(a) != null;
        }));
    }

    @Test
    public void serviceAddressRebasesTheApi() {
        notFirstRun();
        // The test expects ${host} in a reply to become server.url(), so the returned address is
        // server.url() + "/shop". The version check is stubbed under that new base so the move can
        // be seen.
        server.reply(ADDRESS, "{\"serviceAddress\":\"${host}/shop\"}");
        server.reply("/shop" + VERSION, "{\"version\":1}");
        launch();
        // Waiting for the rebased version path shows that the check ran after the lookup and used
        // the new host.
        assertTrue(idleUntil(() -> server.last("/shop" + VERSION) != null));
        ShopServer.Request lookup = server.last(ADDRESS);
        // The lookup sends deviceType 3 and appVersion 1; the latter equals the version code that
        // notFirstRun stores.
        assertEquals("3", lookup.param("deviceType"));
        assertEquals("1", lookup.param("appVersion"));
        assertEquals(server.url() + "/shop", UrlUtils.getInstance().getHost());
    }

    @Test
    public void noAddressOrAFailedLookupKeepsTheHostAndStillChecks() {
        notFirstRun();
        // An empty JSON object has no serviceAddress. The host must then stay server.url(), and
        // the check goes to the plain VERSION path.
        server.reply(ADDRESS, "{}");
        launch();
        assertTrue(idleUntil(() -> server.last(VERSION) != null));
        assertEquals(server.url(), UrlUtils.getInstance().getHost());

        // With no reply set the lookup fails. The second launch must still send its own version
        // check, which brings the VERSION count across both launches to 2.
        server.reply(ADDRESS, null);
        launch();
        assertTrue(idleUntil(() -> server.requests().stream().filter(r -> r.path.equals(VERSION)).count() == 2));
        assertEquals(server.url(), UrlUtils.getInstance().getHost());
    }

    @Test
    public void newerVersionShowsTheUpdateAndSkipGoesToLogin() {
        notFirstRun();
        // Version 2 is above the installed 1 and force is false, so the dialog offers a skip
        // through tv_bt1. The test expects $n$ in the note to be shown as a line break in tv_msg.
        server.reply(VERSION, "{\"version\":2,\"url\":\"${host}/apk/vcat.apk\",\"note\":\"修复问题$n$优化体验\",\"force\":false}");
        Activity start = launch();
        assertTrue(idleUntil(() -> dialog() != null));
        Dialog d = dialog();
        assertEquals("修复问题\n优化体验", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_bt1).getVisibility());
        // While the dialog is open, isLatestVersion stays false and no next screen has been
        // started.
        assertFalse(MyApplication.isLatestVersion);
        assertNull(next(start));

        // Skipping closes the dialog, goes straight to login and finishes the launcher without
        // waiting for the splash.
        d.findViewById(R.id.tv_bt1).performClick();
        assertFalse(d.isShowing());
        assertStarted(start, LoginActivity_.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void forcedUpdateOnlyDownloadsAndAForeignFileIsNotInstalled() {
        notFirstRun();
        // force true hides the skip button and its divider. This reply has no note, so the message
        // shows the default text checked below.
        server.reply(VERSION, "{\"version\":2,\"url\":\"${host}/apk/vcat.apk\",\"force\":true}");
        // The APK path answers with JSON, so the downloaded file is not a valid package for this
        // app.
        server.reply("/apk/vcat.apk", "{\"not\":\"an apk\"}");
        Activity start = launch();
        assertTrue(idleUntil(() -> dialog() != null));
        Dialog d = dialog();
        assertEquals("有新版本更新", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals(View.GONE, d.findViewById(R.id.tv_bt1).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.vw_middle).getVisibility());

        // tv_bt2 starts the download, which puts a second dialog holding myProgressBar in place of
        // the update dialog.
        d.findViewById(R.id.tv_bt2).performClick();
        Dialog progress = dialog();
        assertTrue(progress != d && progress.findViewById(R.id.myProgressBar) != null);
        // The download lands in files/vcat.apk under the app's external files dir. The wait ends
        // only when progress reads 100%, the dialog is closed and this file is gone again.
        File apk = new File(start.getExternalFilesDir("files"), "vcat.apk");
        assertTrue(idleUntil(() -> "100%".equals(text(progress.getWindow().getDecorView(), R.id.tv_percengate))
                && !progress.isShowing() && !apk.exists()));
        // the downloaded file is not this app's package: it is dropped, nothing is installed
        assertNull(next(start));
        assertFalse(start.isFinishing());
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() {
        notFirstRun();
        // No reply is set for missing.apk and the test expects the download to fail. The progress
        // dialog closes and a toast asks the user to retry later.
        server.reply(VERSION, "{\"version\":2,\"url\":\"${host}/apk/missing.apk\",\"force\":true}");
        launch();
        assertTrue(idleUntil(() -> dialog() != null));
        dialog().findViewById(R.id.tv_bt2).performClick();
        Dialog progress = dialog();
        assertTrue(waitFor(() -> !progress.isShowing() && "下载失败，请稍后重试".equals(toast())));
    }

    @Test
    public void upToDateOrFailedCheckGoesToLoginAfterTheSplash() {
        notFirstRun();
        // isLatestVersion is a static flag that an earlier launch may have left true, so it is
        // reset first. Its turning true marks that the check found nothing newer.
        MyApplication.isLatestVersion = false;
        Activity start = launch();
        assertTrue(idleUntil(() -> MyApplication.isLatestVersion));
        // Even with the check done, no screen is started before the splash time has run out.
        assertNull("the splash shows at least 4 s", next(start));
        splash(start);
        assertStarted(start, LoginActivity_.class);
        assertTrue(start.isFinishing());
        assertEquals(null, dialog());
        // Consumes the recorded start so that the next launch's assertStarted sees only its own
        // intent.
        shadowOf(start).getNextStartedActivity();

        // A null version reply makes the check fail, yet after the splash the flow still goes to
        // login.
        server.reply(VERSION, null);
        Activity again = launch();
        splash(again);
        assertStarted(again, LoginActivity_.class);
        // Each launch sent its own check, which makes two VERSION requests in this test so far.
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals(VERSION)).count());
        assertTrue(pref().mainpGuide().get());
        shadowOf(again).getNextStartedActivity();

        // a reply that is no version info counts as a failed check
        server.reply(VERSION, "\"服务器维护中\"");
        Activity third = launch();
        splash(third);
        assertStarted(third, LoginActivity_.class);
    }

    @Test
    public void newVersionCodeResetsTheFirstRunState() {
        // versionCode is not stored here, so the launcher treats the run as a new version. It
        // stores 1, sets isFirst, clears mainpGuide and deletes the conversation opened on the
        // next line.
        pref().mainpGuide().put(true);
        // Opens an h2001 conversation so that the reset has one to remove.
        EMChatManager.getInstance().getConversation("h2001", EMConversation.EMConversationType.Chat);
        Activity start = launch();
        // the reset runs in the background and ends with the conversations
        assertTrue(idleUntil(() -> EMChatManager.getInstance().getAllConversations().isEmpty()
                && server.last(VERSION) != null));
        assertEquals(1, (int) pref().versionCode().get());
        assertTrue(pref().isFirst().get());
        assertFalse(pref().mainpGuide().get());
        splash(start);
        // With isFirst now true, the splash leads to the welcome pages instead of login.
        assertStarted(start, WelcomeActivity_.class);
    }

    @Test
    public void welcomePagesEndOnTheLoginScreen() {
        pref().isFirst().put(true);
        Activity welcome = start(WelcomeActivity_.class, intent(WelcomeActivity_.class));
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_pager);
        // The adapter holds five pages. Jumping to index 4 without animation and then idling shows
        // the last page's button.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即体验", text(welcome.getWindow().getDecorView(), R.id.tv_button));
        click(welcome, R.id.tv_button);
        // The button starts login with fromWelcome true and finishes the pages.
        assertTrue(assertStarted(welcome, LoginActivity_.class).getBooleanExtra("fromWelcome", false));
        assertTrue(welcome.isFinishing());
        // Follows into the login screen; after the flow, isFirst reads false.
        follow(welcome);
        assertFalse(pref().isFirst().get());

        // from the about screen the last page has no button: a tap on it only closes the pages
        Activity about = start(WelcomeActivity_.class, intent(WelcomeActivity_.class).putExtra("fromAbout", true));
        ViewPager pager2 = (ViewPager) about.findViewById(R.id.vp_pager);
        pager2.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        View button = about.findViewById(R.id.tv_button);
        assertEquals(View.GONE, button.getVisibility());
        ((View) button.getParent()).performClick();
        assertTrue(about.isFinishing());
        assertNull(next(about));
    }
}
