/*
 * Screen for reviewing an order. After views bind, init hands this activity and the order id to
 * EvaluateService, which reads the content container and the order back through the IEvaluate
 * getters. The submit button also goes to the service. The back icon and the hardware back key
 * both open a confirmation prompt instead of closing the screen directly.
 */
package com.pridadex.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IEvaluate;
import com.pridadex.model.MyOrder;
import com.pridadex.service.EvaluateService;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * <服务评论>
 *
 */
@EActivity(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseActivity implements IEvaluate, View.OnClickListener {

    @ViewById
    LinearLayout ll_context;

    @Extra
    MyOrder order;

    @Bean
    EvaluateService service;

    @Override
    public LinearLayout getLl() {
        return ll_context;
    }

    /**
     * Hands the tapped bt_yes view to EvaluateService.review.
     */
    @Click(R.id.bt_yes)
    public void click(View view) {
        service.review(view);
    }

    @Override
    public MyOrder getOrder() {
        return order;
    }

    @AfterViews
    public void init() {
        // Needs the order extra to be set when the activity is launched, since getId() is called
        // on it here.
        service.init(this, order.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EvaluateActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EvaluateActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Click(R.id.iv_back)
    public void click() {
        exit();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back event so the confirmation shows. Repeated key events go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出评论
     */
    private void exit() {
        Prompt.confirm(this, "您还未发表评价,确定离开此页面?", "取消", "确定", this);
    }

    @Override
    public void onClick(View v) {
        // The prompt is hidden for any button, so a button other than tv_bt2 just dismisses it and
        // stays on the page.
        Prompt.hideView();
        switch (v.getId()) {
            case R.id.tv_bt2:
                MyUtils.getInstance().finish(mActivity);
                break;
        }
    }
}
