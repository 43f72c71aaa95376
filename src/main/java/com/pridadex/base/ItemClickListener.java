/*
 * Callback that receives the clicked view, its item and its position.
 */
package com.pridadex.base;

import android.view.View;

public interface ItemClickListener<T> {
	void click(View v,T t,int position);
}
