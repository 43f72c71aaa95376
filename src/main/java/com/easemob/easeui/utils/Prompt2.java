/*
 * Static helpers that show a short toast or display a given view inside an AlertDialog, keeping
 * the latest dialog in a static field so a later hideView call can dismiss it.
 */
package com.easemob.easeui.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Prompt2 {
	private static AlertDialog.Builder builder;
	private static AlertDialog alertDialog;
	private static Dialog loadingDialog;

	public static void showToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showView(Context context, View view) {
		showView(context, view, true);
	}

	/**
	 * canCancel drives both the back key and outside touches; each call replaces alertDialog, so
	 * only the most recently shown dialog stays reachable by hideView.
	 */
	public static void showView(Context context, View view, boolean canCancel) {
		builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setCancelable(canCancel);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(canCancel);
		alertDialog.show();
	}


	public static void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static void hideView() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
	
}
