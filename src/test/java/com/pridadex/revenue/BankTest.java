/*
 * Drives the receiving-account screens under Robolectric, starting from the seller that
 * RevenueBase sets up before each test: a default bank card and an Alipay account in the
 * application's shop info. Each test starts a screen, reads its views and taps controls. It then
 * checks the requests the fake server received and the toasts, next activity or broadcasts that
 * follow. Calling shopInfo between starts swaps the stored bank list, so a screen started
 * afterwards shows the empty or no-default state.
 */
package com.pridadex.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pridadex.R;
import com.pridadex.service.BindBankService;
import com.pridadex.utils.MyApplication;
import com.pridadex.view.BindBankActivity;
import com.pridadex.view.BindBankActivity_;
import com.pridadex.view.SelectBankActivity_;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BankTest extends RevenueBase {

    /** J6: the default account, masked, and the way to change it; with none, the empty state. */
    @Test
    public void receivingAccount() {
        Activity a = start(SelectBankActivity_.class, intent(SelectBankActivity_.class));
        View root = a.getWindow().getDecorView();
        assertEquals("王小桔", text(root, R.id.tv_name));
        assertEquals("中国工商银行", text(root, R.id.tv_bankName));
        // The account number 6222020200012345678 has 19 digits; all but the last four are starred,
        // giving 15 stars followed by 5678.
        assertEquals("***************5678", text(root, R.id.tv_account));
        assertEquals(View.GONE, root.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("更改收款账户", text(root, R.id.bt_select));
        root.findViewById(R.id.bt_select).performClick();
        assertNext(a, BindBankActivity_.class);

        // An empty JSON array leaves the shop info with no accounts, and a new screen is started
        // so that it reads the emptied list.
        shopInfo("[]");
        View empty = start(SelectBankActivity_.class, intent(SelectBankActivity_.class)).getWindow().getDecorView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rl_bank).getVisibility());
        assertEquals("还没有收款账户", text(empty, R.id.tv_msg));
        assertEquals("新增收款账户", text(empty, R.id.bt_select));
    }

    /** J7: change the card's bank and province / city with the wheels, and bind it. */
    @Test
    public void bindBankCard() {
        List<Intent> got = new ArrayList<>();
        // Registered before the screen starts so the broadcast sent on a successful bind is
        // caught; got must hold exactly one intent at the end.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.pridadex.intent.updateShopInfo"));
        BindBankActivity a = start(BindBankActivity_.class, intent(BindBankActivity_.class));
        View root = a.getWindow().getDecorView();
        // The default account is a bankpay card, so the bank form is checked and the Alipay block
        // hidden; the area joins the card's province and city, and the Alipay field is prefilled
        // from the non-default alipay entry.
        assertTrue(((RadioButton) root.findViewById(R.id.rb_bank)).isChecked());
        assertEquals(View.GONE, root.findViewById(R.id.ll_ali).getVisibility());
        assertEquals("浙江省杭州市", text(root, R.id.tv_area));
        assertEquals("xiaojuzi@example.com", text(root, R.id.et_aliNo));

        root.findViewById(R.id.tv_bank).performClick();
        sent("/getBankList", 0);
        // The bank wheel exists only after the /getBankList reply is handled, so the test waits
        // for the field before reading it.
        assertTrue(waitFor(() -> field(a, BindBankActivity.class, "wv_bank") != null));
        WheelView bank = field(a, BindBankActivity.class, "wv_bank");
        assertEquals(0, bank.getCurrentItem());
        // Item 3 of the served bank list is expected to be 招商银行, which the confirm button copies
        // into tv_bank.
        bank.setCurrentItem(3);
        ((View) field(a, BindBankActivity.class, "bankPopView")).findViewById(R.id.tv_submit).performClick();
        assertEquals("招商银行", text(root, R.id.tv_bank));

        root.findViewById(R.id.tv_area).performClick();
        WheelView province = field(a, BindBankActivity.class, "wv_province");
        WheelView city = field(a, BindBankActivity.class, "wv_city");
        // all 31 provinces, each with its cities
        assertEquals(31, ((BindBankService) field(a, BindBankActivity.class, "service")).getProvinceAdapter().getItemsCount());
        // The province wheel opens on item 10, the position expected for the stored 浙江省, before
        // item 22 is chosen.
        assertEquals(10, province.getCurrentItem());
        province.setCurrentItem(22);
        // After the province changes, the city wheel is at item 0; choosing item 5 and confirming
        // yields 四川省绵阳市.
        assertEquals(0, city.getCurrentItem());
        city.setCurrentItem(5);
        ((View) field(a, BindBankActivity.class, "areaPopView")).findViewById(R.id.tv_submit_area).performClick();
        assertEquals("四川省绵阳市", text(root, R.id.tv_area));

        // Submitting with an empty code field is refused with a toast.
        root.findViewById(R.id.bt_submit).performClick();
        assertEquals("验证码不能为空", toast());
        // the SMS code goes to the stored phone number; the button counts down
        root.findViewById(R.id.tv_code).performClick();
        shopserver.ShopServer.Request code = sent("/getIdentifyCode", 0);
        // The phone number comes from the preferences written in RevenueBase, not from a field on
        // this screen.
        assertEquals("13800138000", code.param("phoneNum"));
        assertEquals("true", code.param("isRegistered"));
        assertTrue(waitFor(() -> text(root, R.id.tv_code).equals("(60s)")));
        assertEquals("验证码已发送，请注意查收", toast());
        // During the countdown the code button shows (60s) and is not clickable.
        assertFalse(root.findViewById(R.id.tv_code).isClickable());
        ((EditText) root.findViewById(R.id.et_code)).setText("1234");
        root.findViewById(R.id.bt_submit).performClick();
        shopserver.ShopServer.Request r = sent("/bindBank", 0);
        assertEquals("bankpay", r.param("accountType"));
        assertEquals("招商银行", r.param("bankName"));
        // Province and city are sent separately from the wheel choice; the branch name was not
        // edited, so it still comes from the stored default card.
        assertEquals("四川省", r.param("province"));
        assertEquals("绵阳市", r.param("city"));
        assertEquals("杭州西湖支行", r.param("branchName"));
        assertEquals("1234", r.param("identifyCode"));
        // On success the screen finishes with result code 1 and broadcasts one updateShopInfo
        // intent whose type extra is 4.
        assertTrue(waitFor(a::isFinishing));
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("绑定成功", toast());
        assertEquals(1, got.size());
        assertEquals(4, got.get(0).getIntExtra("type", 0));
        // After the bind, the first bankList entry in the application's shop info has id b1.
        assertEquals("b1", ((MyApplication) RuntimeEnvironment.getApplication()).getShopInfo()
                .getJSONArray("bankList").getJSONObject(0).getString("id"));
    }

    /** J7 rules: Alipay fields are checked and sent; with no account the bank card form comes first. */
    @Test
    public void alipayChecksAndDefaultForm() {
        BindBankActivity a = start(BindBankActivity_.class, intent(BindBankActivity_.class));
        View root = a.getWindow().getDecorView();
        // Choosing Alipay swaps the visible form: the Alipay block shows, the bank block hides,
        // and the tip mentions the Alipay password.
        root.findViewById(R.id.rb_ali).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_ali).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_bank).getVisibility());
        assertTrue(text(root, R.id.tv_tip).contains("支付宝密码"));
        ((EditText) root.findViewById(R.id.et_aliNo)).setText("");
        // With the prefilled Alipay number cleared, submit fails on that field.
        root.findViewById(R.id.bt_submit).performClick();
        assertEquals("支付宝账号不能为空", toast());
        ((EditText) root.findViewById(R.id.et_aliNo)).setText("wang@example.com");
        ((EditText) root.findViewById(R.id.et_code)).setText("5678");
        root.findViewById(R.id.bt_submit).performClick();
        shopserver.ShopServer.Request r = sent("/bindBank", 0);
        assertEquals("alipay", r.param("accountType"));
        assertEquals("wang@example.com", r.param("accountNum"));
        // The name sent comes from the stored accounts, and no bankName is sent for an Alipay
        // bind.
        assertEquals("王小桔", r.param("name"));
        assertEquals(null, r.param("bankName"));

        shopInfo("[]");
        View fresh = start(BindBankActivity_.class, intent(BindBankActivity_.class)).getWindow().getDecorView();
        // With no accounts stored, the bank form is the default, and its first failing check is
        // the missing issuing bank.
        assertTrue(((RadioButton) fresh.findViewById(R.id.rb_bank)).isChecked());
        fresh.findViewById(R.id.bt_submit).performClick();
        assertEquals("发卡银行不能为空", toast());

        // saved accounts, none marked default: the bank card form shows and is the one checked
        shopInfo(BANKS.replace("\"isDefault\":true", "\"isDefault\":false"));
        View noDefault = start(BindBankActivity_.class, intent(BindBankActivity_.class)).getWindow().getDecorView();
        assertTrue(((RadioButton) noDefault.findViewById(R.id.rb_bank)).isChecked());
        // Here the bank comes from the stored card, so submit gets past the bank check and stops
        // at the missing code.
        noDefault.findViewById(R.id.bt_submit).performClick();
        assertEquals("验证码不能为空", toast());
    }
}
