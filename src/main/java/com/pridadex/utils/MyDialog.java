/*
 * Dialog with a caller-given theme whose whole content is the passed view, set once in the
 * constructor.
 */
package com.pridadex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以View为内容的对话框
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, View view, int theme) {
        super(context, theme);
        setContentView(view);
    }
}
