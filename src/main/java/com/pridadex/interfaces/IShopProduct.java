/*
 * Exposes a pull-to-refresh grid, a selection popup with its view, and a layout view, and accepts
 * cart counts.
 */
package com.pridadex.interfaces;

import android.view.View;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public interface IShopProduct {

	PullToRefreshGridView getGrid();

	void updateCartNum(int number);
	PopupWindow getSelectPopupWindow();
	
	View getSelectView();
	
	View getLl();
}
