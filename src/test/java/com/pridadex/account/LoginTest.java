/*
 * Covers the login hub, the phone login's success path, third-party sign-in through ShareSDK,
 * logout from the mine tab and the back key on the main screen. Session state lives in the
 * preferences reached through pref() and in MyApplication's static memberMap and close flag; tests
 * set it before starting a screen and check it after following the started intents. Where the same
 * hub must later receive an intent, the test keeps its ActivityController and calls newIntent
 * instead of starting a new activity.
 */
package com.pridadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.easemob.easeui.domain.MyMember;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.view.LoginActivity_;
import com.pridadex.view.LoginByPhoneActivity_;
import com.pridadex.view.MainActivity_;
import com.pridadex.view.RegisterActivity_;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/** J5 login hub, J7 third-party sign-in, J13 the kept session, J14 logout, J21 leaving from the main screen. */
public class LoginTest extends AccountTest {

    /**
     * The running application, cast so the tests can read and set its close flag.
     */
    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void withoutATokenTheHubStaysAndOffersTheWaysIn() {
        Activity login = start(LoginActivity_.class, intent(LoginActivity_.class));
        assertNull(next(login));
        assertFalse(login.isFinishing());
        // The expected greeting follows the current hour: before 12 morning, 12 to 17 afternoon,
        // 18 on night; at hour 14 the second test fails and the third passes, giving
        // login_afternoon.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int greeting = hour < 12 ? R.drawable.login_morning : hour < 18 ? R.drawable.login_afternoon : R.drawable.login_night;
        ImageView hello = (ImageView) login.findViewById(R.id.iv_hellow);
        assertEquals(greeting, shadowOf(hello.getDrawable()).getCreatedFromResId());

        click(login, R.id.tv_lgoin);
        assertStarted(login, LoginByPhoneActivity_.class);
        // Consuming the phone-login intent here lets the next assertStarted see the one started by
        // the register link.
        shadowOf(login).getNextStartedActivity();
        click(login, R.id.tv_register);
        assertEquals(1, assertStarted(login, RegisterActivity_.class).getIntExtra("type", 0));
    }

    @Test
    public void phoneLoginKeepsTheSessionForTheNextStart() {
        Activity phone = start(LoginByPhoneActivity_.class, intent(LoginByPhoneActivity_.class));
        type(phone, R.id.et_phone, "13800138000");
        // The padded password is deliberate: the expected passWord below equals the one
        // RegisterTest expects for abc123 typed without spaces, so the spaces never reach the
        // server.
        type(phone, R.id.et_password, " abc123 ");
        click(phone, R.id.bt_login);
        assertTrue(idleUntil(() -> next(phone) != null));
        ShopServer.Request sent = server.last("/sellerLogin");
        assertEquals("13800138000", sent.param("phoneNum"));
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", sent.param("passWord"));
        assertTrue(phone.isFinishing());
        // A successful phone login marks the session as VIP before the main screen is even
        // followed.
        assertTrue(pref().isVIP().get());
        Intent main = assertStarted(phone, MainActivity_.class);
        assertEquals("tk-s1001", main.getStringExtra("token"));
        assertEquals("h1001", main.getStringExtra("huanId"));

        // Token and huanId are checked only after following into the main screen, which then asks
        // for the copywrite list carrying the token as a header.
        follow(phone);
        assertEquals("tk-s1001", pref().token().get());
        assertEquals("h1001", pref().huanId().get());
        assertTrue(idleUntil(() -> server.last("/getCopywriteList") != null));
        assertEquals("tk-s1001", server.last("/getCopywriteList").header("token"));

        // the next start reaches the login hub, which goes on to the main screen by itself
        Activity login = start(LoginActivity_.class, intent(LoginActivity_.class));
        Intent again = assertStarted(login, MainActivity_.class);
        // The hub's own hop to the main screen carries no token extra, unlike the start made by
        // the phone login.
        assertNull(again.getStringExtra("token"));
    }

    @Test
    public void thirdPartySignInLogsInOrAsksToBindAPhone() {
        Activity login = start(LoginActivity_.class, intent(LoginActivity_.class));
        // With no signed-in Sina user the sign-in counts as cancelled: a toast and no bind
        // request.
        click(login, R.id.ll_sina);
        assertTrue(idleUntil(() -> "取消三方登录".equals(toast())));
        assertNull(server.last("/3rdloginBind"));

        Map<String, Object> weibo = new HashMap<>();
        weibo.put("avatar_large", "http://img.example/wb.png");
        weibo.put("name", "微博用户");
        // The registered user id becomes uniqueId, and avatar_large from the profile map ends up
        // in the avatar preference.
        ShareSDK.setSignedInUser(SinaWeibo.NAME, "u1001", weibo);
        click(login, R.id.ll_sina);
        assertTrue(idleUntil(() -> next(login) != null));
        assertEquals("tk-s1001", assertStarted(login, MainActivity_.class).getStringExtra("token"));
        assertFalse("the hub stays under the main screen", login.isFinishing());
        ShopServer.Request bind = server.last("/3rdloginBind");
        assertEquals("SinaWeibo", bind.param("3rdLoginType"));
        assertEquals("u1001", bind.param("uniqueId"));
        assertEquals("http://img.example/wb.png", pref().avatar().get());
        // Consuming the main-screen intent leaves next() free to show only what the QQ sign-in
        // starts.
        shadowOf(login).getNextStartedActivity();

        Map<String, Object> qq = new HashMap<>();
        qq.put("figureurl_qq_2", "http://img.example/qq.png");
        qq.put("nickname", "企鹅");
        // This QQ user gets no session; registration opens in mode 3 with a map built from the
        // login type, the id, figureurl_qq_2 as avatarUrl and nickname as userName.
        ShareSDK.setSignedInUser(QQ.NAME, "u2002", qq);
        click(login, R.id.ll_qq);
        assertTrue(idleUntil(() -> next(login) != null));
        Intent register = assertStarted(login, RegisterActivity_.class);
        assertEquals(3, register.getIntExtra("type", 0));
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) register.getSerializableExtra("map");
        assertEquals("QQ", map.get("3rdLoginType"));
        assertEquals("u2002", map.get("uniqueId"));
        assertEquals("http://img.example/qq.png", map.get("avatarUrl"));
        assertEquals("企鹅", map.get("userName"));
    }

    @Test
    public void logoutFromTheMineTabClearsTheSession() {
        // A stored token, parent shop name, VIP flag and a member entry give logout something to
        // clear.
        pref().token().put("tk-s1001");
        pref().parentShopName().put("大橙子");
        pref().isVIP().put(true);
        MyApplication.memberMap.put("p", new MyMember());
        Activity main = start(MainActivity_.class, intent(MainActivity_.class));
        click(main, R.id.rb_mine);
        // Idling lets the tab switch finish so the logout button can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(main, R.id.bt_logout);
        assertEquals("是否确定退出？", text(dialog().getWindow().getDecorView(), R.id.tv_msg));
        // In this dialog the first button is the one that confirms logout.
        dialog().findViewById(R.id.tv_bt1).performClick();
        Intent toLogin = assertStarted(main, LoginActivity_.class);
        assertTrue(toLogin.getBooleanExtra("removeToken", false));
        assertTrue(main.isFinishing());

        // The logout request and the clearing of preferences and memberMap happen only once the
        // login screen is followed with the removeToken extra; it then stays put rather than
        // hopping to the main screen.
        Activity login = follow(main);
        assertTrue(idleUntil(() -> server.last("/logout") != null));
        assertEquals("3", server.last("/logout").param("deviceType"));
        assertEquals("1", server.last("/logout").param("appVersion"));
        assertEquals("", pref().token().get());
        assertEquals("", pref().shopId().get());
        assertEquals("", pref().shopName().get());
        assertEquals("", pref().parentShopName().get());
        assertFalse(pref().isVIP().get());
        assertTrue(MyApplication.memberMap.isEmpty());
        assertNull("a logged-out user stays on the login screen", next(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void theHubUnderTheMainScreenLogsOutOnRequest() {
        pref().token().put("tk-s1001");
        // With a token stored the hub hops to the main screen at once; that intent is consumed so
        // next() later shows only new starts.
        ActivityController<LoginActivity_> hub = Robolectric.buildActivity(LoginActivity_.class, intent(LoginActivity_.class)).setup();
        assertStarted(hub.get(), MainActivity_.class);
        shadowOf(hub.get()).getNextStartedActivity();
        // MainMineService's logout reaches the singleTask hub as a new intent
        hub.newIntent(intent(LoginActivity_.class).putExtra("removeToken", true));
        // The removeToken intent alone sends the logout and clears the token, and the hub neither
        // finishes nor starts the main screen.
        assertTrue(idleUntil(() -> server.last("/logout") != null));
        assertEquals("", pref().token().get());
        assertNull(next(hub.get()));
        assertFalse(hub.get().isFinishing());
    }

    @Test
    public void backOnTheMainScreenEndsTheProgram() {
        pref().token().put("tk-s1001");
        ActivityController<LoginActivity_> hub = Robolectric.buildActivity(LoginActivity_.class, intent(LoginActivity_.class)).setup();
        Activity main = follow(hub.get());
        // Back on the main screen finishes it and raises the application's close flag.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(app().isClose());
        // LoginActivity is singleTask: the hub under the main screen gets the intent and finishes itself
        assertStarted(main, LoginActivity_.class);
        // Handing the started intent to the kept hub makes it finish and lowers the flag again.
        hub.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(hub.get().isFinishing());
        assertFalse(app().isClose());

        // a hub started afresh with the flag set closes too
        app().setIsClose(true);
        // Even without a token set the fresh hub finishes at once and starts nothing, since the
        // raised flag is checked and then reset.
        Activity fresh = start(LoginActivity_.class, intent(LoginActivity_.class));
        assertTrue(fresh.isFinishing());
        assertNull(next(fresh));
        assertFalse(app().isClose());
    }
}
