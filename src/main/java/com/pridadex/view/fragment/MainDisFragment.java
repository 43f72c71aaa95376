/*
 * Runs the discovery tab: a paged product list under a header with three entry rows, two of which
 * carry a badge marking something new. Both badges start from saved preferences. A local broadcast
 * can later show or hide either one. Tapping a row with a visible badge hides it and saves that
 * state. No network loading happens in init: onResume calls initData once, and only while tab 2 is
 * selected. initData asks for the header's summary texts and attaches the adapter, and findPage
 * then fetches product pages by POST.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.DisAdapter;
import com.pridadex.model.Product;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.BaseFragment;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MessageListActivity_;
import com.pridadex.view.OfficerActivity_;
import com.pridadex.view.VActActivity_;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_main_dis)
public class MainDisFragment extends BaseFragment implements View.OnClickListener {
    @ViewById
    PullToRefreshListView pl_list;
    @Pref
    MyPref_ pref;
    @App
    MyApplication app;
    public DisAdapter disAdapter;
    @StringRes
    String intent_dis;
    /**
     * Kept in a field so onDestroy can unregister the same instance that init registered.
     */
    private MyReceiver myReceiver;

    /**
     * Becomes true after the first data load and stays true, so later resumes never reload.
     */
    private boolean isInit = false;

    @AfterViews
    public void init() {
        // The list is passed only as the layout parent and is not attached, because the view is
        // added later as a list header.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_main_dis_head, pl_list.getRefreshableView(),
                false);
        tv_act = (TextView) view.findViewById(R.id.tv_act);
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        view.findViewById(R.id.rl_act).setOnClickListener(this);
        view.findViewById(R.id.rl_buy).setOnClickListener(this);
        view.findViewById(R.id.rl_officer).setOnClickListener(this);
        tv_actMsg = (TextView) view.findViewById(R.id.tv_actMsg);
        tv_buyMsg = (TextView) view.findViewById(R.id.tv_buyMsg);
        tv_officerMsg = (TextView) view.findViewById(R.id.tv_officerMsg);
        // The badges take their saved state before the receiver exists, so a later broadcast can
        // override what was restored.
        updateAct(pref.hasNewAct().get());
        updateBuy(pref.hasNewBuy().get());
        pl_list.getRefreshableView().addHeaderView(view);
        myReceiver = new MyReceiver();
        // Listens for the action held in intent_dis, and is removed again in onDestroy.
        MyUtils.getInstance().registerLocalBroadcast(getActivity(), intent_dis, myReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainDis");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainDis");
        // Example: a resume while tab 1 is selected loads nothing. The first resume with tab 2
        // selected loads the data once.
        if (MainActivity.selectedTab == 2 && !isInit) {
            initData();
            isInit = true;
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type gives -1, which matches neither branch, so that broadcast changes
            // nothing. A missing isVisible counts as false.
            int type = intent.getIntExtra("type", -1);//-1错误，0有新活动，1有交易提醒
            boolean isVisible = intent.getBooleanExtra("isVisible", false);
            if (type == 0)
                updateAct(isVisible);
            else if (type == 1)
                updateBuy(isVisible);
        }
    }

    private TextView tv_actMsg, tv_buyMsg, tv_officerMsg;
    private TextView tv_act, tv_buy;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_officer:
                MyUtils.getInstance().startActivity(getActivity(), OfficerActivity_.class);
                break;
            case R.id.rl_act:
                MyUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), VActActivity_.class));
                // Only a badge that is showing gets hidden and saved as false, so the next init
                // restores it hidden.
                if (tv_act.getVisibility() == View.VISIBLE) {
                    updateAct(false);
                    pref.hasNewAct().put(false);
                }

                break;
            case R.id.rl_buy:
                Intent intent = new Intent(getActivity(), MessageListActivity_.class);
                // The same list screen also receives a messageType extra elsewhere in this
                // document; here it gets an articleType instead.
                intent.putExtra("articleType", "TYPE_NOVICE");
                MyUtils.getInstance().startActivity(getActivity(), intent);
                if (tv_buy.getVisibility() == View.VISIBLE) {
                    updateBuy(false);
                    pref.hasNewBuy().put(false);
                }
                break;
        }
    }

    private void updateAct(boolean isVisible) {
        tv_act.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void updateBuy(boolean isVisible) {
        tv_buy.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void initData() {
        // The header summary request starts before the adapter is built. Its answer writes only to
        // the header text views, so the two do not depend on each other.
        HttpUtils.post(getActivity(), UrlUtils.getInstance().URL_DISCOVERYNEWEST(), new NewestResponse(getActivity()));
        // The adapter receives the application's copywriting list and the shop id and name saved
        // in preferences.
        disAdapter = new DisAdapter(getActivity(), app.getCopywriteList(), pref.shopId().get(), pref.shopName().get());
        MyUtils.getInstance().initListView(pl_list, disAdapter, this);
    }

    @Override
    public void findPage(int pageNo) {
        // Created on the first page request and reused afterwards, with the footer view built by
        // getFootView(activity, true, null).
        if (null == lrr)
            lrr = new ListRefreshResponse(getActivity(), Product.class, pl_list, disAdapter, MyUtils.getInstance().getFootView(getActivity(), true, null));
        // Only the page number is sent, unlike the group list, which also sends a type.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        MyUtils.getInstance().findPageByPost(getActivity(), lrr, UrlUtils.getInstance().URL_HOTZONELIST(), params, pageNo, pl_list);
    }

    private class NewestResponse extends MyResponseHandler2 {
        public NewestResponse(Context context) {
            super(context);
        }

        @Override
        public void successMethod(JSONObject json) {
            // The "data" object supplies three strings, one for each header row.
            JSONObject data = json.getJSONObject("data");
            tv_actMsg.setText(data.getString("activity"));// 活动消息
            tv_buyMsg.setText(data.getString("deal"));// 交易提醒
            tv_officerMsg.setText(data.getString("vActivity"));// 官方活动
        }
    }

}
