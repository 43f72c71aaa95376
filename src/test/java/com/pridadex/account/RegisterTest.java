/*
 * Covers the registration screen in its three modes, chosen by the int extra type: 1 registers, 2
 * resets a forgotten password, 3 binds a phone after third-party sign-in, and also the invitation
 * help screen. The mode sets the title, the submit label, whether the referee field shows, which
 * request the code button and submit send, and where a success leads. In modes 1 and 3 submit
 * first looks up the invitation code and waits for a confirm; in mode 2 it sends at once.
 */
package com.pridadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pridadex.R;
import com.pridadex.view.GetRecommendActivity_;
import com.pridadex.view.LoginByPhoneActivity_;
import com.pridadex.view.MainActivity_;
import com.pridadex.view.RegisterActivity_;
import com.pridadex.view.UpdatePasswordSuccessActivity_;

import java.util.HashMap;

import org.junit.Test;

import shopserver.ShopServer;

/** J8 register, J9 reset the password, J10 bind a phone after a third-party sign-in, J11 help for an invitation code. */
public class RegisterTest extends AccountTest {
    /**
     * The expected passWord parameter whenever abc123 is typed; LoginTest expects the same value
     * from its phone login.
     */
    static final String MD5_ABC123 = "e99a18c428cb38d5f260853678922e03";

    /**
     * Starts the screen with only the mode extra set.
     */
    static Activity register(int type) {
        return start(RegisterActivity_.class, intent(RegisterActivity_.class).putExtra("type", type));
    }

    /**
     * All four fields are overwritten each call, so one row's values never leak into the next.
     */
    static void fill(Activity a, String phone, String code, String password, String referee) {
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_code, code);
        type(a, R.id.et_password, password);
        type(a, R.id.et_referee, referee);
    }

    @Test
    public void registerWithASmsCodeAndAnInvitationCode() {
        Activity a = register(1);
        assertEquals("注 册", text(root(a), R.id.tv_title));
        assertEquals("注 册", text(root(a), R.id.bt_submit));
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_referee).getVisibility());

        type(a, R.id.et_phone, "13900000002");
        click(a, R.id.tv_code);
        // A sent code turns the code button into a countdown whose label ends in s) and disables
        // it; in mode 1 the request says isRegistered false.
        assertTrue(idleUntil(() -> text(root(a), R.id.tv_code).endsWith("s)")));
        assertEquals("验证码已发送，请注意查收", toast());
        assertEquals("false", server.last("/getIdentifyCode").param("isRegistered"));
        assertEquals("13900000002", server.last("/getIdentifyCode").param("phoneNum"));
        // The code reply also prefills the referee field with an invitation code.
        assertEquals("8B3K9Q", text(root(a), R.id.et_referee));
        assertFalse(a.findViewById(R.id.tv_code).isClickable());

        type(a, R.id.et_code, "123456");
        type(a, R.id.et_password, "abc123");
        click(a, R.id.bt_submit);
        Dialog d = confirm();
        assertEquals("8B3K9Q", server.last("/getParentShop").param("inviteCode"));
        assertEquals("您的邀请码来自：大橙子的小店", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("继续注册", text(d.getWindow().getDecorView(), R.id.tv_bt2));
        // Pressing submit makes only the lookup; registration waits for the dialog's second
        // button.
        assertNull(server.last("/register"));
        d.findViewById(R.id.tv_bt2).performClick();
        assertTrue(idleUntil(() -> next(a) != null));
        ShopServer.Request sent = server.last("/register");
        assertEquals("13900000002", sent.param("phoneNum"));
        assertEquals(MD5_ABC123, sent.param("passWord"));
        assertEquals("123456", sent.param("identifyCode"));
        assertEquals("s1000", sent.param("parentShopId"));
        assertEquals("注册成功", toast());
        assertEquals("tk-s1001", assertStarted(a, MainActivity_.class).getStringExtra("token"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void submitChecksEachFieldBeforeSending() {
        Activity a = register(1);
        // Each row is phone, code, password, referee, expected toast, with exactly one field wrong
        // per row.
        String[][] cases = {
                { "1390000000", "123456", "abc123", "8B3K9Q", "请输入正确的手机号码" },
                { "13900000002", "", "abc123", "8B3K9Q", "请输入验证码" },
                { "13900000002", "123456", "abc", "8B3K9Q", "请输入正确的密码格式" },
                { "13900000002", "123456", "abc123", "", "邀请码不能为空" } };
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2], c[3]);
            click(a, R.id.bt_submit);
            assertEquals(c[4], toast());
        }
        type(a, R.id.et_phone, "139");
        click(a, R.id.tv_code);
        assertEquals("请输入正确的手机号码", toast());
        // Nothing at all was requested, so both the submit checks and the code button's phone
        // check stop before sending.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void codeRequestForAKnownOrAnUnknownNumberOffersTheOtherWay() {
        Activity a = register(1);
        // A registered number in mode 1 is refused with a dialog, the code button is usable again,
        // and the second button opens phone login with the number and finishes this screen.
        type(a, R.id.et_phone, "13800138000");
        click(a, R.id.tv_code);
        Dialog d = confirm();
        assertEquals("该手机号已注册", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertTrue(a.findViewById(R.id.tv_code).isClickable());
        d.findViewById(R.id.tv_bt2).performClick();
        assertEquals("13800138000", assertStarted(a, LoginByPhoneActivity_.class).getStringExtra("phone"));
        assertTrue(a.isFinishing());
        shadowOf(a).getNextStartedActivity();

        Activity reset = register(2);
        type(reset, R.id.et_phone, "13900000001");
        click(reset, R.id.tv_code);
        d = confirm();
        // Mode 2 asks for the code with isRegistered true; an unknown number offers registration
        // in mode 1 carrying the phone.
        assertEquals("true", server.last("/getIdentifyCode").param("isRegistered"));
        assertEquals("该手机还未注册", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("直接注册", text(d.getWindow().getDecorView(), R.id.tv_bt2));
        d.findViewById(R.id.tv_bt2).performClick();
        Intent again = assertStarted(reset, RegisterActivity_.class);
        assertEquals(1, again.getIntExtra("type", 0));
        assertEquals("13900000001", again.getStringExtra("phone"));
    }

    @Test
    public void forgottenPasswordIsResetThenTheLoginHasThePhone() {
        Activity a = register(2);
        assertEquals("找回密码", text(root(a), R.id.tv_title));
        assertEquals("提 交", text(root(a), R.id.bt_submit));
        // In reset mode the referee field and help link are hidden and submit sends /resetPassWord
        // without a lookup.
        assertEquals(View.GONE, a.findViewById(R.id.et_referee).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_recommend).getVisibility());

        fill(a, "13800138000", "654321", "abc123", "");
        click(a, R.id.bt_submit);
        assertTrue(idleUntil(() -> next(a) != null));
        ShopServer.Request sent = server.last("/resetPassWord");
        assertEquals("13800138000", sent.param("phoneNum"));
        assertEquals(MD5_ABC123, sent.param("passWord"));
        assertEquals("654321", sent.param("identifyCode"));
        assertEquals("13800138000", assertStarted(a, UpdatePasswordSuccessActivity_.class).getStringExtra("phone"));
        assertTrue(a.isFinishing());

        // The success screen shows the phone, and its second button leads to phone login with that
        // phone prefilled.
        Activity done = follow(a);
        assertEquals("您的账号13800138000，密码已修改成功！", text(root(done), R.id.tv_msg));
        click(done, R.id.tv_bt2);
        assertTrue(done.isFinishing());
        Activity login = follow(done);
        assertEquals(LoginByPhoneActivity_.class, login.getClass());
        assertEquals("13800138000", text(root(login), R.id.et_phone));
    }

    @Test
    public void bindAPhoneAfterAThirdPartySignIn() {
        // The same map LoginTest's QQ sign-in hands to this screen.
        HashMap<String, String> map = new HashMap<>();
        map.put("3rdLoginType", "QQ");
        map.put("uniqueId", "u2002");
        map.put("avatarUrl", "http://img.example/qq.png");
        map.put("userName", "企鹅");
        Activity a = start(RegisterActivity_.class, intent(RegisterActivity_.class).putExtra("type", 3).putExtra("map", map));
        assertEquals("绑定手机", text(root(a), R.id.tv_title));
        assertEquals("绑 定", text(root(a), R.id.bt_submit));
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_referee).getVisibility());

        fill(a, "13900000004", "111111", "abc123", "8B3K9Q");
        click(a, R.id.bt_submit);
        Dialog d = confirm();
        assertEquals("继续绑定", text(d.getWindow().getDecorView(), R.id.tv_bt2));
        d.findViewById(R.id.tv_bt2).performClick();
        assertTrue(idleUntil(() -> next(a) != null));
        // The bind request carries all four map values plus the typed phone, code and password and
        // the looked-up parentShopId.
        ShopServer.Request sent = server.last("/bindPhoneNum");
        assertEquals("QQ", sent.param("3rdLoginType"));
        assertEquals("u2002", sent.param("uniqueId"));
        assertEquals("http://img.example/qq.png", sent.param("avatarUrl"));
        assertEquals("企鹅", sent.param("userName"));
        assertEquals("13900000004", sent.param("phoneNum"));
        assertEquals(MD5_ABC123, sent.param("passWord"));
        assertEquals("111111", sent.param("identifyCode"));
        assertEquals("s1000", sent.param("parentShopId"));
        assertEquals("绑定成功", toast());
        assertEquals("tk-s1001", assertStarted(a, MainActivity_.class).getStringExtra("token"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpForAnInvitationCode() {
        Activity a = register(1);
        click(a, R.id.tv_recommend);
        // The help link leads to the invitation help screen, reached by following the started
        // intent.
        Activity help = follow(a);
        assertEquals(GetRecommendActivity_.class, help.getClass());
        assertTrue(text(root(help), R.id.tv_msg).startsWith("V猫小店注册用户分为“白金店主”和“特约店主”"));

        // The contact dialog offers WeChat, QQ, phone and cancel; with no app installed the first
        // two only toast and close the dialog, and phone starts a dial intent.
        click(help, R.id.bt_contact);
        assertTrue(dialog().findViewById(R.id.rl_wx) != null);
        dialog().findViewById(R.id.rl_wx).performClick();
        assertEquals("未安装微信", toast());
        assertNull(dialog());
        click(help, R.id.bt_contact);
        dialog().findViewById(R.id.rl_qq).performClick();
        assertEquals("未安装QQ", toast());
        click(help, R.id.bt_contact);
        dialog().findViewById(R.id.rl_phone).performClick();
        Intent dial = next(help);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        click(help, R.id.bt_contact);
        dialog().findViewById(R.id.tv_cancel).performClick();
        assertNull(dialog());
    }
}
