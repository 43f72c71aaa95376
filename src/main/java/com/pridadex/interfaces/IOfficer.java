/*
 * Exposes the implementer's PullToRefreshListView to callers.
 */
package com.pridadex.interfaces;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public interface IOfficer {
	PullToRefreshListView getListView();
}
