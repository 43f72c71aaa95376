/*
 * Checks the withdrawal form and its result screen, driving them under Robolectric through the
 * RevenueBase helpers. form() opens the form with an available balance of 860.50, and every hint,
 * limit and remaining-balance check follows from that number. A submission is checked by the
 * parameters the server recorded for /withdrawCash. The result screen is then started from the
 * intent that the form launched. The static RevenueActivity.resetData flag is shared state:
 * withdrawToDefaultAccount clears it first and expects a successful withdrawal to set it again.
 */
package com.pridadex.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.view.BindBankActivity_;
import com.pridadex.view.RevenueActivity;
import com.pridadex.view.RevenueWithdrawsActivity_;
import com.pridadex.view.RevenueWithdrawsSuccessActivity_;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WithdrawTest extends RevenueBase {

    /**
     * Passes the balance as a BigDecimal "money" extra, so 860.50 reaches the form with no
     * rounding.
     */
    Activity form() {
        return start(RevenueWithdrawsActivity_.class,
                intent(RevenueWithdrawsActivity_.class).putExtra("money", new BigDecimal("860.50")));
    }

    /** J3 and J4: a valid amount goes to the default account, and the result screen shows the success. */
    @Test
    public void withdrawToDefaultAccount() {
        // Cleared first so that the final assertTrue proves this withdrawal set the flag, not an
        // earlier test.
        RevenueActivity.resetData = false;
        Activity a = form();
        View root = a.getWindow().getDecorView();
        // The default account's number is masked down to its last four digits.
        assertEquals("***************5678", text(root, R.id.tv_bank));
        assertEquals("本次最多提现860.50元", ((EditText) root.findViewById(R.id.et_money)).getHint().toString());
        ((EditText) root.findViewById(R.id.et_money)).setText("100");
        root.findViewById(R.id.bt_next).performClick();
        shopserver.ShopServer.Request r = sent("/withdrawCash", 0);
        // The amount is sent as typed ("100", not "100.00"), and bankId names the account shown
        // above.
        assertEquals("100", r.param("fund"));
        assertEquals("b1", r.param("bankId"));
        assertTrue(waitFor(() -> a.isFinishing()));
        Intent next = assertNext(a, RevenueWithdrawsSuccessActivity_.class);
        assertEquals(1, next.getIntExtra("success", 0));
        // The remaining balance is worked out and passed on: 860.50 - 100 = 760.50.
        assertEquals(new BigDecimal("760.50"), next.getSerializableExtra("money"));
        assertTrue(RevenueActivity.resetData);

        Activity done = start(RevenueWithdrawsSuccessActivity_.class, next);
        View d = done.getWindow().getDecorView();
        assertEquals("提现申请成功", text(d, R.id.tv_msg));
        assertEquals("我们会在2个工作日内为您打款", text(d, R.id.tv_msg2));
        d.findViewById(R.id.bt_continue).performClick();
        // Continue returns to the form with the remaining 760.50, so the next withdrawal is capped
        // at the new balance.
        assertEquals(new BigDecimal("760.50"),
                assertNext(done, RevenueWithdrawsActivity_.class).getSerializableExtra("money"));
        assertTrue(done.isFinishing());
    }

    /** J3 rules: the amount limits, and the account link. */
    @Test
    public void amountLimits() {
        Activity a = form();
        View root = a.getWindow().getDecorView();
        EditText et = root.findViewById(R.id.et_money);
        View next = root.findViewById(R.id.bt_next);
        // An empty field, zero, and an amount under one each get their own toast, and none of them
        // sends a request.
        next.performClick();
        assertEquals("请输入金额", toast());
        et.setText("0");
        next.performClick();
        assertEquals("请输入大于0的金额", toast());
        et.setText("0.5");
        next.performClick();
        assertEquals("提现金额必须大于1元", toast());
        // Input keeps at most two decimals, so appending a third digit to 12.34 is refused.
        et.setText("12.34");
        et.append("5");
        assertEquals("12.34", et.getText().toString());
        // 900 exceeds 860.50, so the form shows a dialog instead of a toast; the dialog's first
        // button clears the field.
        et.setText("900");
        next.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("输入金额超出\n您的可提现金额为:￥860.50",
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.tv_bt1).performClick();
        assertEquals("", et.getText().toString());
        // None of the rejected amounts reached the server.
        assertEquals(0, count("/withdrawCash"));

        // Tapping the account line opens the bank binding screen.
        root.findViewById(R.id.tv_bank).performClick();
        assertNext(a, BindBankActivity_.class);
    }

    /** J4: a refused withdrawal shows the server's message and offers to apply again with the same balance. */
    @Test
    public void refusedWithdrawal() {
        // The server replies status 0 with a message, but the form still finishes and opens the
        // result screen in its failure state.
        server.reply("/vcat-api/v1/api/withdrawCash", "{\"status\":0,\"msg\":\"账户信息有误\"}");
        Activity a = form();
        View root = a.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.et_money)).setText("50");
        root.findViewById(R.id.bt_next).performClick();
        sent("/withdrawCash", 0);
        assertTrue(waitFor(() -> a.isFinishing()));
        Intent next = assertNext(a, RevenueWithdrawsSuccessActivity_.class);
        Activity done = start(RevenueWithdrawsSuccessActivity_.class, next);
        View d = done.getWindow().getDecorView();
        assertEquals("提现申请失败", text(d, R.id.tv_msg));
        assertEquals("账户信息有误", text(d, R.id.tv_msg2));
        assertEquals("重新申请", text(d, R.id.bt_continue));
        // Closing with the cancel icon finishes the screen without starting anything, unlike
        // bt_continue.
        d.findViewById(R.id.iv_cancel).performClick();
        assertTrue(done.isFinishing());
        assertEquals(null, org.robolectric.Shadows.shadowOf(done).getNextStartedActivity());
    }
}
