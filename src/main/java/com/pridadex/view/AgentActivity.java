/*
 * Shows a paged, searchable list of agents of one tier, picked by the agentType extra, sorted
 * either by monthly or by total figures. Every load goes through findPage, which builds the
 * request from the current search text and the two sort fields. It passes that request, together
 * with a ListRefreshResponse created on the first call, to MyUtils.findPageByPost. Pull-down, each
 * change to the search text and each tab click restart at page 1, while pull-up asks for the page
 * after the one lrr last held. Tapping a row opens AgentDetailActivity_ with that row's shop id
 * and the tier as text.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ui.ChatSettingsActivity;
import com.easemob.chat.ui.NewFriendsMsgActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.AgentIncomeAdapter;
import com.pridadex.base.ItemClickListener;
import com.pridadex.model.AgentInCome;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 代理商--列表显示
 */
@EActivity(R.layout.activity_agent)
public class AgentActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Supplies the shop name, invite code and shop number used by the share action in onClick.
     */
    @Pref
    MyPref_ pref;
    @ViewById
    LinearLayout ll_search;
    @ViewById
    EaseTitleBar et_title;
    @ViewById
    EditText tv_search;
    @ViewById
    PullToRefreshListView agent_list;
    AgentIncomeAdapter adapter;
    List<AgentInCome> data;
    String searchText;
    @ViewById
    TextView tab_month, tab_total;
    @ViewById
    ImageView tab_month_delta, tab_total_delta, tab_month_line, tab_total_line;
    @Extra
    int agentType;
    @Extra
    String shopId;//shopId不为空代表二级代理商

    //更多选项
    PopupWindow popupWindow;

    /**
     * Exactly one of these two holds "DESC" and the other is empty. They are sent as
     * monthOrderType and allOrderType, so the server sorts by the selected tab only.
     */
    String monthDesc;
    String totalDesc;
    /**
     * Created on the first findPage call and reused after that. Its page number drives pull-up
     * paging.
     */
    ListRefreshResponse lrr;//下拉刷新

    @AfterViews
    public void init() {
        et_title.setLeftLayoutClickListener(this);
        et_title.setRightLayoutClickListener(this);
        et_title.setRightImageResource(R.drawable.em_more);
        // The title depends on agentType: 2 and 1 each get their own heading, and any other value
        // falls to the last branch.
        if (2 == agentType) {
            //二级代理商
            et_title.setTitle("我的二级代理商");

        } else if (1 == agentType) {
            //特约
            et_title.setTitle("我的特约代理商");
        } else {
            //白金
            et_title.setTitle("我的白金代理商");
        }
        // The month tab starts selected, which matches monthDesc = "DESC" below, so the first load
        // sorts by monthly figures.
        tab_month.setSelected(true);
        tab_month_delta.setSelected(true);
        tab_month_line.setSelected(true);
        monthDesc = "DESC";
        totalDesc = "";

        //顶部菜单
        popupWindow = new PopupWindow(this);
        View popView = getLayoutInflater().inflate(
                R.layout.pop_chat_setting, null);
        popupWindow.setContentView(popView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background is what lets a focusable PopupWindow close on an outside tap on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //如果不是vip隐藏
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPreferencesName), Context.MODE_PRIVATE);
        boolean isVIP = sharedPreferences.getBoolean("isVIP", false);
        if (!isVIP) {
            popView.findViewById(R.id.ll_invitation).setVisibility(View.GONE);
        }
        popView.findViewById(R.id.tv_invitation).setOnClickListener(this);
        popView.findViewById(R.id.tv_setting).setOnClickListener(this);
        popView.findViewById(R.id.tv_notice).setOnClickListener(this);

        data = new ArrayList<>();
        data.add(new AgentInCome());
        data.add(new AgentInCome());
        adapter = new AgentIncomeAdapter(this, R.layout.item_agent_income);
        adapter.setItemClickListener(new ItemClickListener<AgentInCome>() {
            @Override
            public void click(View v, AgentInCome agentInCome, int position) {
                Intent intent = new Intent(AgentActivity.this, AgentDetailActivity_.class);
                intent.putExtra("shopId", agentInCome.getShopId());
                // The tier is passed as a string, for example 2 becomes "2", because the detail
                // screen compares agentFrom against string literals.
                intent.putExtra("agentFrom", "" + agentType);
                MyUtils.getInstance().startActivity(AgentActivity.this, intent);
            }
        });
        // Passing this as the refresh listener routes pull-down and pull-up gestures to
        // onPullDownToRefresh and onPullUpToRefresh below.
        MyUtils.getInstance().initListView(agent_list, adapter, this);

        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, including clearing the field, starts a new page-1 request, so each
            // keystroke sends its own request.
            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                findPage(1);
            }
        });
    }

    /**
     * Handles the title-bar buttons and the three popup items, whose listeners are set in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                MyUtils.getInstance().finish(this);
                break;
            case R.id.right_layout:
                popupWindow.showAsDropDown(v);
                break;
            // Shares using the shop name, invite code and shop number stored in pref.
            case R.id.tv_invitation:
                MyUtils.getInstance().shareApp(MyApplication.getInstance(), v, this, pref.shopName().get(),
                        pref.inviteCode().get(), pref.shopNum().get());
                break;
            case R.id.tv_notice:
                MyUtils.getInstance().startActivity(this, new Intent(this, NewFriendsMsgActivity.class));
                break;
            case R.id.tv_setting:
                MyUtils.getInstance().startActivity(this, new Intent(this, ChatSettingsActivity.class));
                break;

        }

    }

    /**
     * Clears all six tab indicators, then selects only the clicked tab's set and moves "DESC" to
     * that tab's sort field.
     */
    @Click({R.id.ll_month, R.id.ll_total})
    public void click(View v) {
        tab_month.setSelected(false);
        tab_month_delta.setSelected(false);
        tab_month_line.setSelected(false);
        tab_total.setSelected(false);
        tab_total_delta.setSelected(false);
        tab_total_line.setSelected(false);
        if (v.getId() == R.id.ll_month) {
            tab_month.setSelected(true);
            tab_month_delta.setSelected(true);
            tab_month_line.setSelected(true);
            monthDesc = "DESC";
            totalDesc = "";
        } else {
            tab_total.setSelected(true);
            tab_total_delta.setSelected(true);
            tab_total_line.setSelected(true);
            monthDesc = "";
            totalDesc = "DESC";
        }
        // After 200 ms the list is put into its refreshing state, so the reload runs through
        // onPullDownToRefresh with the new sort order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                agent_list.setRefreshing();
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and is ended in onPause, so the two stay paired.
        MobclickAgent.onPageStart("AgentActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AgentActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        findPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // If lrr is still null, no page has been requested yet, so loading starts from page 1.
        if (lrr != null) {
            findPage(lrr.getPageNo() + 1);
        } else {
            findPage(1);
        }
    }

    protected void findPage(int pageNo) {
        if (lrr == null) {
            Class c = AgentInCome.class;
            // This footer shows when the list is empty. Its default message is replaced below when
            // a search returns nothing.
            View vw_footer = MyUtils.getInstance().getFootView(this, true, "暂时还没有成员");
            lrr = new ListRefreshResponse(this, c, agent_list, adapter, vw_footer) {

                // With zero rows, the search bar is hidden only when no search text is set. That
                // way an agent with no members sees no search box, but a search with no hits keeps
                // the box visible so it can be edited.
                @Override
                protected void updateListStatus(int rowCount) {
                    super.updateListStatus(rowCount);
                    if (0 == rowCount) {
                        if (TextUtils.isEmpty(searchText)) {
                            ll_search.setVisibility(View.GONE);
                        } else {
                            ((TextView) vw_footer.findViewById(R.id.tv_msg)).setText("查询不到该成员");
                            ll_search.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_search.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void myFailure() {
                    super.myFailure();
                    // If a page was already loaded before the failure, the search bar stays
                    // visible. Otherwise the same empty-result rule as updateListStatus applies.
                    if ((null != page) && (0 != page.getPageNo())) {
                        ll_search.setVisibility(View.VISIBLE);
                    } else {
                        if (TextUtils.isEmpty(searchText)) {
                            ll_search.setVisibility(View.GONE);
                        } else {
                            ((TextView) vw_footer.findViewById(R.id.tv_msg)).setText("查询不到该成员");
                            ll_search.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", agentType);
        params.put("pageNo", pageNo);
        // Before any typing, searchText is null, so the name parameter is null.
        params.put("name", searchText);
        params.put("monthOrderType", monthDesc);
        params.put("allOrderType", totalDesc);
        // shopId is added only for tier-2 lists that were given one, as when this list is opened
        // from the detail screen's subordinate row.
        if(2 == agentType && !TextUtils.isEmpty(shopId)){
            params.put("shopId", shopId);
        }
        MyUtils.getInstance().findPageByPost(this, lrr, UrlUtils.getInstance().URL_GETAGENTLIST(),
                new JSONObject(params), pageNo, agent_list);
    }
}
