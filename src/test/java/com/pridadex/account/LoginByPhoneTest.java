/*
 * Drives the phone-and-password login screen through its local input checks, the server's refusals
 * and redirects, and the entry with a prefilled phone. Each test opens the screen, fills the phone
 * and password fields and presses login, then reads the toast, the confirm dialog, the started
 * intent or the requests the test server recorded. The login helper only types and clicks, so
 * callers wait on their own for any server reply.
 */
package com.pridadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.pridadex.R;
import com.pridadex.view.LoginByPhoneActivity_;
import com.pridadex.view.RegisterActivity_;
import com.pridadex.view.UpgradeActivity_;

import org.junit.Test;

/** J6: phone + password login (the success path, with J13, is in LoginTest). */
public class LoginByPhoneTest extends AccountTest {

    /**
     * Started with no extras, so the phone field begins empty and nothing is prefilled.
     */
    static Activity screen() {
        return start(LoginByPhoneActivity_.class, intent(LoginByPhoneActivity_.class));
    }

    /**
     * Both fields are overwritten on every call, so one screen can take several attempts in a row,
     * as the case table does.
     */
    static void login(Activity a, String phone, String password) {
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, password);
        click(a, R.id.bt_login);
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeSending() {
        Activity a = screen();
        // Each row is phone, password, expected toast; the phone rows carry a valid password, so
        // only the phone check can explain their message, and the password rows carry a valid
        // phone.
        String[][] cases = {
                { "", "abc123", "手机号码不能为空" },
                { "1380013800", "abc123", "请输入正确的手机号码" },
                { "23800138000", "abc123", "请输入正确的手机号码" },
                { "13800138000", "", "请输入密码" },
                { "13800138000", "abc12", "请输入正确的密码格式" },
                { "13800138000", "abc_123", "请输入正确的密码格式" },
                { "13800138000", "abc 123", "请输入正确的密码格式" } };
        for (String[] c : cases) {
            login(a, c[0], c[1]);
            // The toast is read straight after the click with no idle wait, so these checks answer
            // synchronously, before any request.
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        // No login request means every row was stopped locally, and the button staying clickable
        // shows a rejected attempt does not leave it disabled.
        assertNull(server.last("/sellerLogin"));
        assertTrue(a.findViewById(R.id.bt_login).isClickable());
    }

    @Test
    public void unregisteredOrInvitedNumbersOfferToRegister() {
        Activity a = screen();
        // The server answers this number as unregistered; the first button clears both fields and
        // closes the dialog without starting any screen.
        login(a, "13900000001", "abc123");
        Dialog d = confirm();
        assertEquals("此手机还未注册", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("重新输入", text(d.getWindow().getDecorView(), R.id.tv_bt1));
        d.findViewById(R.id.tv_bt1).performClick();
        assertFalse(d.isShowing());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.et_phone));
        assertEquals("", text(a.getWindow().getDecorView(), R.id.et_password));
        assertNull(next(a));

        // This number is answered as invited; the second button starts registration in mode 1 with
        // the phone passed along, and the login screen finishes.
        login(a, "13900000002", "abc123");
        d = confirm();
        assertEquals("此手机号已被邀请，快去注册吧！", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("直接注册", text(d.getWindow().getDecorView(), R.id.tv_bt2));
        d.findViewById(R.id.tv_bt2).performClick();
        Intent register = assertStarted(a, RegisterActivity_.class);
        assertEquals(1, register.getIntExtra("type", 0));
        assertEquals("13900000002", register.getStringExtra("phone"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void oldAccountGoesToTheUpgradeAndAWrongPasswordIsReported() {
        Activity a = screen();
        // The wrong-password toast only appears once the server replies, hence the wait; the
        // screen stays open and the button is usable again.
        login(a, "13800138000", "wrong123");
        assertTrue(idleUntil(() -> "密码错误".equals(toast())));
        assertNull(next(a));
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.bt_login).isClickable());

        login(a, "13900000003", "abc123");
        assertTrue(idleUntil(() -> next(a) != null));
        assertEquals("您的账号来自旧版本，请升级为小店", toast());
        Intent upgrade = assertStarted(a, UpgradeActivity_.class);
        // The plain password, not an encoded form, is handed on under the keys the upgrade screen
        // reads.
        assertEquals("13900000003", upgrade.getStringExtra("phoneNum"));
        assertEquals("abc123", upgrade.getStringExtra("passWord"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void prefilledPhoneAndForgottenPassword() {
        // The phone extra fills the phone field and moves focus to the password; forgotten
        // password opens registration in mode 2.
        Activity a = start(LoginByPhoneActivity_.class, intent(LoginByPhoneActivity_.class).putExtra("phone", "13800138000"));
        assertEquals("13800138000", text(a.getWindow().getDecorView(), R.id.et_phone));
        assertTrue(a.findViewById(R.id.et_password).isFocused());
        click(a, R.id.tv_forgetPassword);
        assertEquals(2, assertStarted(a, RegisterActivity_.class).getIntExtra("type", 0));
        assertTrue(a.isFinishing());
    }
}
