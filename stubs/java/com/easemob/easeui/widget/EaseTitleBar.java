// Stand-in for the EaseUI widget com.easemob.easeui.widget.EaseTitleBar (outside code that can't be had):
// a title bar built in code: back image in left_layout, title in the middle, image in right_layout.
package com.easemob.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.R;

public class EaseTitleBar extends RelativeLayout {
    private final RelativeLayout leftLayout;
    private final RelativeLayout rightLayout;
    private final ImageView rightImage;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftLayout = new RelativeLayout(context);
        leftLayout.setId(R.id.left_layout);
        ImageView leftImage = new ImageView(context);
        leftImage.setId(R.id.left_image);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftImage.setImageResource(R.drawable.ease_mm_title_back);
        leftLayout.addView(leftImage, new LayoutParams(size, size));
        addView(leftLayout, new LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setId(R.id.title);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightLayout = new RelativeLayout(context);
        rightLayout.setId(R.id.right_layout);
        rightImage = new ImageView(context);
        rightImage.setId(R.id.right_image);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        rightLayout.addView(rightImage, new LayoutParams(size, size));
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);
        rightLayout.setVisibility(GONE);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EaseTitleBar);
            titleView.setText(a.getString(R.styleable.EaseTitleBar_titleBarTitle));
            Drawable left = a.getDrawable(R.styleable.EaseTitleBar_titleBarLeftImage);
            if (left != null)
                leftImage.setImageDrawable(left);
            Drawable right = a.getDrawable(R.styleable.EaseTitleBar_titleBarRightImage);
            if (right != null) {
                rightImage.setImageDrawable(right);
                rightLayout.setVisibility(VISIBLE);
            }
            Drawable background = a.getDrawable(R.styleable.EaseTitleBar_titleBarBackground);
            if (background != null)
                setBackgroundDrawable(background);
            a.recycle();
        }
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
