/*
 * Drives three account screens: upgrading an old account with an invitation code, joining the
 * parent shop's community, and changing the ID-card number. The invitation-code screens first look
 * the code up with /getParentShop and show the shop in a confirm dialog; the first button backs
 * out with no further request, the second sends the real one using the looked-up shop. Results are
 * read from server requests, toasts, view visibility, started intents or the activity result.
 */
package com.pridadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.view.GetRecommendActivity_;
import com.pridadex.view.MainActivity_;
import com.pridadex.view.MineValidateActivity_;
import com.pridadex.view.UpdateIdCardActivity_;
import com.pridadex.view.UpgradeActivity_;

import org.junit.Test;

import shopserver.ShopServer;

/** J12 upgrade an old account, J19 join the parent shop's community, J20 change the ID-card number. */
public class MineTest extends AccountTest {

    @Test
    public void oldAccountUpgradesWithAnInvitationCode() {
        // The phone and password extras are the ones the phone login hands over, and
        // upGradeToSeller sends them unchanged.
        Activity a = start(UpgradeActivity_.class,
                intent(UpgradeActivity_.class).putExtra("phoneNum", "13900000003").putExtra("passWord", "abc123"));
        // An empty code is refused locally, so no lookup is made.
        click(a, R.id.bt_config);
        assertEquals("邀请码不能为空", toast());
        assertNull(server.last("/getParentShop"));

        type(a, R.id.et_recommend, "8B3K9Q");
        click(a, R.id.bt_config);
        Dialog d = confirm();
        // The lookup runs before the dialog shows; its answer supplies the shop name in the
        // message and the parentShopId s1000 used later.
        assertEquals("8B3K9Q", server.last("/getParentShop").param("inviteCode"));
        assertEquals("您的邀请码来自：大橙子的小店", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("重新填写", text(d.getWindow().getDecorView(), R.id.tv_bt1));
        d.findViewById(R.id.tv_bt1).performClick();
        assertFalse(d.isShowing());
        // Backing out sends no upgrade, and a fresh click repeats the lookup and the dialog.
        assertNull(server.last("/upGradeToSeller"));

        click(a, R.id.bt_config);
        d = confirm();
        assertEquals("继续升级", text(d.getWindow().getDecorView(), R.id.tv_bt2));
        d.findViewById(R.id.tv_bt2).performClick();
        assertTrue(idleUntil(() -> next(a) != null));
        ShopServer.Request sent = server.last("/upGradeToSeller");
        assertEquals("13900000003", sent.param("phoneNum"));
        assertEquals("abc123", sent.param("passWord"));
        assertEquals("s1000", sent.param("parentShopId"));
        assertEquals("你的店铺已成功升级", toast());
        // The upgrade reply yields a session, so the main screen starts with its token and the
        // upgrade screen finishes.
        assertEquals("tk-s1001", assertStarted(a, MainActivity_.class).getStringExtra("token"));
        assertTrue(a.isFinishing());
        shadowOf(a).getNextStartedActivity();

        // Started without extras just to reach the invitation help link.
        Activity again = start(UpgradeActivity_.class, intent(UpgradeActivity_.class));
        click(again, R.id.tv_recommend);
        assertStarted(again, GetRecommendActivity_.class);
    }

    @Test
    public void joinTheParentShopsCommunityWithAnInvitationCode() {
        // With no parent shop stored the failure panel shows and the success panel is hidden.
        Activity a = start(MineValidateActivity_.class, intent(MineValidateActivity_.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_fail).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_success).getVisibility());
        click(a, R.id.btn_validate);
        assertEquals("邀请码不能为空", toast());
        assertNull(server.last("/getParentShop"));

        // The code is sent first as inviteCode for the lookup, then as shopNum in /joinTeam once
        // confirmed.
        type(a, R.id.et_validate, "1000");
        click(a, R.id.btn_validate);
        Dialog d = confirm();
        assertEquals("1000", server.last("/getParentShop").param("inviteCode"));
        assertEquals("您的邀请码来自：大橙子的小店", text(d.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("继续验证", text(d.getWindow().getDecorView(), R.id.tv_bt2));
        d.findViewById(R.id.tv_bt2).performClick();
        assertTrue(idleUntil(() -> a.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE));
        assertEquals("1000", server.last("/joinTeam").param("shopNum"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_fail).getVisibility());
        assertEquals("你已成功加入\"大橙子\"的社群！", text(root(a), R.id.tv_success_name));
        // Joining stores the parent shop name in preferences and in memberMap under p, and also
        // adds an entry keyed h1000.
        assertEquals("大橙子", pref().parentShopName().get());
        assertEquals("大橙子", MyApplication.memberMap.get("p").getUsername());
        assertTrue(MyApplication.memberMap.containsKey("h1000"));

        // the next visit shows the joined community at once
        Activity next = start(MineValidateActivity_.class, intent(MineValidateActivity_.class));
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_success).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.ll_fail).getVisibility());
        assertEquals("你已成功加入\"大橙子\"的社群！", text(root(next), R.id.tv_success_name));
    }

    @Test
    public void changeTheIdCardNumber() {
        // The str extra seeds the field with the current number.
        Activity a = start(UpdateIdCardActivity_.class, intent(UpdateIdCardActivity_.class).putExtra("str", "110101199003074514"));
        assertEquals("110101199003074514", text(root(a), R.id.et_msg));
        // Rejected inputs: empty, 17 characters, and 18 characters with a letter at the end or in
        // the middle; the accepted one below ends in X.
        String[][] cases = { { "", "请输入内容" }, { "11010119900307451", "请输入正确的身份证号码" },
                { "11010119900307451Y", "请输入正确的身份证号码" }, { "1101011990030745a4", "请输入正确的身份证号码" } };
        for (String[] c : cases) {
            type(a, R.id.et_msg, c[0]);
            click(a, R.id.tv_bt2);
            assertEquals(c[0], c[1], toast());
        }
        assertNull(server.last("/updateCustomer"));

        type(a, R.id.et_msg, "11010119900307451X");
        click(a, R.id.tv_bt2);
        // On acceptance the screen sends idCard, toasts success and finishes with result code 2
        // and the new number in the res extra.
        assertTrue(idleUntil(() -> a.isFinishing()));
        assertEquals("11010119900307451X", server.last("/updateCustomer").param("idCard"));
        assertEquals("修改成功", toast());
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("11010119900307451X", shadowOf(a).getResultIntent().getStringExtra("res"));
    }
}
