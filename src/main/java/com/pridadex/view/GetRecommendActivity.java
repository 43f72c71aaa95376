/*
 * Explains that registration needs an invitation code and offers a way to reach customer service.
 * init shows a fixed message with two ranges recoloured. The contact button passes the wx, qq and
 * phone string resources to Prompt.contactService.
 */
package com.pridadex.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.utils.Prompt;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * <获取邀请码>
 *
 */
@EActivity(R.layout.activity_recommend)
public class GetRecommendActivity extends BaseActivity {

    @StringRes(R.string.recommend_phone)
    String phone;

    @StringRes(R.string.recommend_wx)
    String wx;

    @StringRes(R.string.recommend_qq)
    String qq;

    @ViewById
    TextView tv_msg;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GetRecommendActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GetRecommendActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @AfterViews
    public void init() {
        tv_msg.setText(getColorText());
    }

    @Click(R.id.bt_contact)
    public void click(View v) {
        Prompt.contactService(this, wx, qq, phone);
    }

    private SpannableString getColorText() {
        String msg = "V猫小店注册用户分为“白金店主”和“特约店主”,为维护以销售为主要目的店主权益,平台将采用封闭注册机制,只能拥有邀请码的用户才能成功注册V猫小店,享受平台服务。";
        SpannableString spanString = new SpannableString(msg);
        // Both spans share a colour but need separate objects, because setting the same span
        // object again on a Spannable moves it instead of adding a second range.
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.f404040));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.f404040));
        // Offsets index into msg with an exclusive end. 10 to 16 and 17 to 23 each cover one
        // quoted role name including its quote marks, so they must be recomputed if msg changes.
        spanString.setSpan(span1, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
