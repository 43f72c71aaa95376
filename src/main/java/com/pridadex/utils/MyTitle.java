/*
 * Builds a title bar with a back control and a title from XML attributes: the title text, whether
 * back shows, and a result code. Tapping back sets that result code on the host activity if it is
 * not 0, then passes the activity to MyUtils.getInstance().finish.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.R;

/**
 * 标题栏：返回按钮(可设置返回的resultCode)和标题
 */
public class MyTitle extends RelativeLayout {
    private View iv_back;
    private TextView tv_title;
    /**
     * 0 is the attribute's default and means no result is set before the screen closes.
     */
    private int resultCode;

    public MyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_title, this);
        iv_back = findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTitle);
        tv_title.setText(a.getString(R.styleable.MyTitle_name));
        // hasBack defaults to true, so the back control shows unless the layout turns it off.
        visibleBtn(a.getBoolean(R.styleable.MyTitle_hasBack, true));
        resultCode = a.getInt(R.styleable.MyTitle_reslutCode, 0);
        // All values are read before recycle; the TypedArray must not be used after this.
        a.recycle();
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to Activity, so the view must be inflated with an
                // Activity context or a tap throws ClassCastException.
                Activity activity = (Activity) getContext();
                if (resultCode != 0)
                    activity.setResult(resultCode);
                MyUtils.getInstance().finish(activity);
            }
        });
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 显示或隐藏返回按钮
     */
    public void visibleBtn(boolean visible) {
        iv_back.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
