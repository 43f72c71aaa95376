/*
 * Lets callers set the head image by string and attach a MyShopAdapter.
 */
package com.pridadex.interfaces;

import com.pridadex.adapter.MyShopAdapter;

public interface IMyShop {
	void setHeadImage(String headImage);
	
	void setAdapter(MyShopAdapter adapter);
}
