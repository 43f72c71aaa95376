/*
 * Adapts the inherited pull-to-refresh handling to a plain ListView: after each load or failure it
 * decides whether the footer view belongs under the list, and it ends the refresh spinner after a
 * load.
 */
package com.pridadex.utils;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.adapter.MyShopAdapter;

public class ListRefreshResponse extends BaseRefreshResponse{

    public ListRefreshResponse(Context context, Class clazz,
                               PullToRefreshListView pl_list, ArrayAdapter adapter,
                               View vw_footer) {
        super(context, clazz, pl_list, adapter, vw_footer);
    }

    public ListRefreshResponse(Context context, Class clazz,
                               PullToRefreshListView pl_list, MyShopAdapter myShopAdapter,
                               View vw_footer) {
        super(context, clazz, pl_list, myShopAdapter, vw_footer);
    }

    @Override
    protected void updateListStatus(int rowCount) {
        ListView listView = (ListView) pl.getRefreshableView();
        // Removing first keeps at most one copy of the footer, since addFooterView would otherwise
        // stack another one on every refresh.
        listView.removeFooterView(vw_footer);

        if(rowCount == 0){
            listView.addFooterView(vw_footer);
        }

        pl.onRefreshComplete();
    }

    @Override
    protected  void myFailure(){
        ListView listView = (ListView) pl.getRefreshableView();

        listView.removeFooterView(vw_footer);
        // The footer is shown only when page is null or its number is 0; a failure while on any
        // later page leaves the list without it.
        if(page == null || page.getPageNo() == 0){
            listView.addFooterView(vw_footer);
        }
    }
}
