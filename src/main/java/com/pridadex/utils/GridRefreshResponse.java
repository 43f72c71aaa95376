/*
 * Grid version of the paged response. After each page it shows the empty footer only when the
 * server reports zero rows, then stops the pull-to-refresh indicator. On failure the footer shows
 * only if no page has been loaded yet.
 */
package com.pridadex.utils;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class GridRefreshResponse extends BaseRefreshResponse {

    public GridRefreshResponse(Context context, Class clazz, PullToRefreshGridView pl_list, ArrayAdapter adapter, View vw_footer) {
        super(context, clazz, pl_list, adapter, vw_footer);
    }

    @Override
    protected void updateListStatus(int total) {
        vw_footer.setVisibility(View.GONE);
        if (total == 0)
            vw_footer.setVisibility(View.VISIBLE);
        pl.onRefreshComplete();
    }

    @Override
    protected void myFailure() {
        vw_footer.setVisibility(View.GONE);
        if(page==null||page.getPageNo()==0)
            vw_footer.setVisibility(View.VISIBLE);
    }
}
