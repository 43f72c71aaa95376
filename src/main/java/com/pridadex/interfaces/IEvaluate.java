/*
 * Exposes the implementer's LinearLayout and its MyOrder to calling code.
 */
package com.pridadex.interfaces;

import android.widget.LinearLayout;

import com.pridadex.model.MyOrder;

public interface IEvaluate {
	LinearLayout getLl();

	MyOrder getOrder();
	
}
