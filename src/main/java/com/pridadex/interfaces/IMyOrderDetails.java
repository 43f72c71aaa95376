/*
 * Callers push a MyOrder in and read its order id and time view.
 */
package com.pridadex.interfaces;

import android.widget.TextView;

import com.pridadex.model.MyOrder;

public interface IMyOrderDetails {

	void setData(MyOrder order);

	String getOrderId();

	TextView getOrderTime();

}
