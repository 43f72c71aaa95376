/*
 * Takes the shortened link from a successful response, stores it on the product, copies it to the
 * clipboard and confirms with a toast.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pridadex.model.Product;

public class ShortResponse extends MyResponseHandler2 {
	private Activity mActivity;
	private Product product;

	public ShortResponse(Activity activity, View view, Product product) {
		super(activity, view, false);
		mActivity = activity;
		this.product = product;
	}

	@Override
	public void successMethod(JSONObject jsonObject) {
		// fastjson's getString gives null when the "url" key is absent, and that null is then
		// stored and copied.
		String url = jsonObject.getString("url");
		product.setShortUrl(url);
		ClipboardManager manager = (ClipboardManager) mActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 设置剪贴板的内容
		manager.setText(url);
		Prompt.showToast(mActivity, "已复制到剪贴板中");
	}

}
