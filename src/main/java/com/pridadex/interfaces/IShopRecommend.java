/*
 * Accepts header data as a fastjson JSONObject and cart counts, and exposes a pull-to-refresh
 * grid.
 */
package com.pridadex.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public interface IShopRecommend {

	void setHeadData(JSONObject model);

	PullToRefreshGridView getGrid();

	void updateCartNum(int number);
}
