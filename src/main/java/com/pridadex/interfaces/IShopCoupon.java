/*
 * Exposes a pull-to-refresh grid and accepts the updated cart count.
 */
package com.pridadex.interfaces;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public interface IShopCoupon {

	void updateCartNum(int number);

	PullToRefreshGridView getGrid();

}
