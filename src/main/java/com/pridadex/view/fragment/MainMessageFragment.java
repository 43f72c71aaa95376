/*
 * Runs the message tab: five message categories, each with an unread badge, its latest title and
 * that title's date. Badge counts come from three saved preference values and two static counters
 * on MyApplication. Titles and dates come from a GET request made on each pull-to-refresh. init
 * draws the badges, starts a refresh after 200 ms and registers a receiver. Each broadcast redraws
 * the badges and, unless it says otherwise, refreshes again. Tapping a row opens the message list
 * with a messageType from 1 to 5.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.Message;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.MessageListActivity_;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_main_message)
public class MainMessageFragment extends Fragment implements PullToRefreshBase.OnRefreshListener {
    @Pref
    MyPref_ pref;
    @ViewById
    TextView tv_systemCount, tv_orderCount, tv_fundCount, tv_shareCount, tv_personalCount;
    @ViewById
    TextView tv_systemMessage, tv_orderMessage, tv_fundMessage, tv_shareMessage, tv_personalMessage;
    @ViewById
    TextView tv_systemTime, tv_orderTime, tv_fundTime, tv_shareTime, tv_personalTime;
    @ViewById
    PullToRefreshScrollView pl_sv;
    /**
     * The pattern yy-MM-dd gives a two-digit year, month and day joined by hyphens, in the device
     * locale.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Kept so that a later init or onDestroy can unregister exactly this instance.
     */
    private MyReceiver myReceiver;
    @StringRes
    String intent_updateMsg;

    @AfterViews
    public void init() {
        // Created in init, before the delayed refresh can produce a response that formats dates
        // with it.
        dateFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
        MyUtils.getInstance().setPullText(pl_sv);
        pl_sv.setOnRefreshListener(this);
        updateMsgCount();
        // A Handler made on the UI thread runs this 200 ms later. setRefreshing puts the view into
        // its refreshing state, which leads to onRefresh and the network request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pl_sv.setRefreshing();
            }
        }, 200);
        // A recreated view registers anew: the receiver of the earlier view goes first.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
        }
        myReceiver = new MyReceiver();
        MyUtils.getInstance().registerLocalBroadcast(getActivity(), intent_updateMsg, myReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered most recently by init.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMsgCount();
            // A missing extra counts as true, so a broadcast without it both redraws the counts
            // and refreshes. Only an explicit false skips the network call.
            boolean isRefresh = intent.getBooleanExtra("isRefresh", true);
            if (isRefresh)
                pl_sv.setRefreshing();
        }
    }

    @Click({R.id.rl_system, R.id.rl_bills, R.id.rl_wealth, R.id.rl_share, R.id.rl_personal})
    public void click(View view) {// 单点事件
        // Each of the five clickable rows sets its own messageType from 1 to 5 before the one
        // shared startActivity call below.
        Intent intent = new Intent(getActivity(), MessageListActivity_.class);
        switch (view.getId()) {
            case R.id.rl_system:
                intent.putExtra("messageType", 1);// 系统消息
                break;
            case R.id.rl_bills:
                intent.putExtra("messageType", 2);// 订单消息
                break;
            case R.id.rl_wealth:
                intent.putExtra("messageType", 3);// 流水记录
                break;
            case R.id.rl_share:
                intent.putExtra("messageType", 4);// 分享开关
                break;
            case R.id.rl_personal:
                intent.putExtra("messageType", 5);// 个人提醒
                break;
        }
        MyUtils.getInstance().startActivity(getActivity(), intent);
    }

    /**
     * 更新消息数量
     */
    private void updateMsgCount() {
        // Three counts come from preferences. The order and fund counts are read below from static
        // fields on MyApplication.
        int msg_share = pref.MSG_SHARE_NOT_READ().get();
        int msg_system = pref.MSG_SYSTEM_NOT_READ().get();
        int msg_personal = pref.MSG_REMIND_NOT_READ().get();
        if (msg_system > 0) {
            tv_systemCount.setVisibility(View.VISIBLE);
            // Counts above 9 show "…" instead of a number: 12 shows "…" and 3 shows "3". A count
            // of 0 or less hides the badge.
            tv_systemCount.setText(msg_system > 9 ? "…" : msg_system + "");
        } else
            tv_systemCount.setVisibility(View.GONE);

        if (MyApplication.MSG_ORDER_NOT_READ > 0) {
            tv_orderCount.setVisibility(View.VISIBLE);
            tv_orderCount.setText(MyApplication.MSG_ORDER_NOT_READ > 9 ? "…" : MyApplication.MSG_ORDER_NOT_READ + "");
        } else
            tv_orderCount.setVisibility(View.GONE);

        if (MyApplication.MSG_FUND_NOT_READ > 0) {
            tv_fundCount.setVisibility(View.VISIBLE);
            tv_fundCount.setText(MyApplication.MSG_FUND_NOT_READ > 9 ? "…" : MyApplication.MSG_FUND_NOT_READ + "");
        } else
            tv_fundCount.setVisibility(View.GONE);
        if (msg_share > 0) {
            tv_shareCount.setVisibility(View.VISIBLE);
            tv_shareCount.setText(msg_share > 9 ? "…" : msg_share + "");
        } else
            tv_shareCount.setVisibility(View.GONE);

        if (msg_personal > 0) {
            tv_personalCount.setVisibility(View.VISIBLE);
            tv_personalCount.setText(msg_personal > 9 ? "…" : msg_personal + "");
        } else
            tv_personalCount.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The refresh view goes to the response handler, so a successful reply can end the pull
        // indicator.
        HttpUtils.get(getActivity(), UrlUtils.getInstance().URL_GETNEWESTMESSAGE(), new MessageResponse(getActivity(), refreshView));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainMessage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainMessage");
    }

    private class MessageResponse extends MyResponseHandler2 {
        public MessageResponse(Context context, PullToRefreshBase pl) {
            super(context, pl);
        }

        @Override
        public void successMethod(JSONObject json) {
            // The whole response is mapped into one Message object that holds the title and date
            // of each category.
            Message message = JSONObject.toJavaObject(json, Message.class);
            // 系统消息
            tv_systemMessage.setText(TextUtils.isEmpty(message.getSystemTitle()) ? "无内容" : message.getSystemTitle());
            // A date of 0 means there is no date, so the time view keeps whatever text it already
            // had.
            if (message.getSystemDate() != 0)
                tv_systemTime.setText(dateFormat.format(new Date(message.getSystemDate())));
            // 订单消息
            tv_orderMessage.setText(TextUtils.isEmpty(message.getOrderTitle()) ? "无内容" : message.getOrderTitle());
            if (message.getOrderDate() != 0)
                tv_orderTime.setText(dateFormat.format(new Date(message.getOrderDate())));
            // 流水消息
            tv_fundMessage.setText(TextUtils.isEmpty(message.getEarnTitle()) ? "无内容" : message.getEarnTitle());
            if (message.getEarnDate() != 0)
                tv_fundTime.setText(dateFormat.format(new Date(message.getEarnDate())));
            // 分享开关
            tv_shareMessage.setText(TextUtils.isEmpty(message.getShareTitle()) ? "无内容" : message.getShareTitle());
            if (message.getShareDate() != 0)
                tv_shareTime.setText(dateFormat.format(message.getShareDate()));
            // 个人提醒
            tv_personalMessage.setText(TextUtils.isEmpty(message.getRemindTitle()) ? "无内容" : message.getRemindTitle());
            if (message.getRemindDate() != 0)
                tv_personalTime.setText(dateFormat.format(message.getRemindDate()));
            // The pull indicator is ended only after all five rows are filled. A null pl skips
            // this step.
            if (null != pl)
                pl.onRefreshComplete();
        }
    }
}
