/*
 * Popup whose dismissal plays exit animations first: dismiss animates the content and the optional
 * hideView, then after 200 ms hides the content and really closes.
 */
package com.pridadex.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.pridadex.R;

/**
 * 自定义升起延迟消失的窗口
 * 
 */
public class MyPopupWindow extends PopupWindow {
	private Context context;
	private View view;
	// 要隐藏的View,和动画方式
	private View hideView;
	private int anim;
	
	public MyPopupWindow(Context context, View view,View hideView,int anim) {
		super(context);
		this.context = context;
		this.view = view;
		this.hideView = hideView;
		this.anim = anim;
	}

	@Override
	public void dismiss() {
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.vcatall_pop_hide));
		if (hideView != null) {
			hideView.startAnimation(AnimationUtils.loadAnimation(context,
					anim));
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				close();
			}
		}, 200);
	}
	/**
	 * Calls PopupWindow's own dismiss directly, because calling the overridden one would start the
	 * animations again.
	 */
	private void close(){
		view.setVisibility(View.GONE);
		super.dismiss();
	}
}
