/*
 * Exposes a LinearLayout and accepts the Refund data to show.
 */
package com.pridadex.interfaces;

import android.widget.LinearLayout;

import com.pridadex.model.Refund;

public interface IRefundInfo {
	LinearLayout getLl();

	void setData(Refund refundInfo);

}
