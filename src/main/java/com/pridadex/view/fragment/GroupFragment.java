/*
 * Shows a pull-to-refresh list of group-buy items of one type and loads it page by page through
 * POST requests. The first init call stores the type, creates the adapter and wires the list to
 * this fragment. Later init calls only start a refresh. findPage builds the shared list response
 * once and then sends the page number with the stored type.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.R;
import com.pridadex.adapter.GroupAdapter;
import com.pridadex.model.GroupBuy;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@SuppressLint("ValidFragment")
@EFragment(R.layout.listview)
public class GroupFragment extends BaseFragment {
    private int type;
    private GroupAdapter adapter;
    @ViewById
    PullToRefreshListView pl_list;

    public void init(int type) {
        if (null == adapter) {
            // The type is stored only on the first call, so a later init with another type still
            // pages with the first one.
            this.type = type;
            // 拼团
            adapter = new GroupAdapter(getActivity());
            MyUtils.getInstance().initListView(pl_list, adapter, this);
        } else {
            // The adapter already exists, so this only restarts loading from the top.
            pl_list.setRefreshing();
        }
    }

    @Override
    public void findPage(int pageNo) {
        // Built once and reused for every page, with an empty-list footer made of an image and a
        // fixed text.
        if (null == lrr) {
            View footView = MyUtils.getInstance().getFootView(getActivity(), R.drawable.empty_message_order, "暂时没有数据！");
            lrr = new ListRefreshResponse(getActivity(), GroupBuy.class, pl_list, adapter, footView);
        }
        JSONObject params = new JSONObject();
        params.put("pageNo", pageNo);
        // The type sent here is the one from the first init call.
        params.put("type", type);
        MyUtils.getInstance().findPageByPost(getActivity(), lrr,
                UrlUtils.getInstance().URL_GETGROUPBUYACTIVITYLIST(),
                params, pageNo, pl_list);
    }
}
