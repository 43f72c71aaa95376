// Stand-in for the EaseUI widget com.easemob.easeui.widget.EaseSidebar (outside code that can't be had):
// an A-Z index bar drawn in code; touching a letter scrolls the list to the first contact with it.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.easeui.domain.EaseUser;

public class EaseSidebar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public EaseSidebar(Context context) {
        this(context, null);
    }

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() / (float) LETTERS.length();
        paint.setTextSize(height * 0.8f);
        for (int i = 0; i < LETTERS.length(); i++)
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView == null || getHeight() == 0)
            return super.onTouchEvent(event);
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        String letter = LETTERS.substring(Math.max(0, Math.min(index, LETTERS.length() - 1))).substring(0, 1);
        ListAdapter adapter = listView.getAdapter();
        int headers = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof EaseUser && ((EaseUser) item).getInitialLetter().equals(letter)) {
                listView.setSelection(i + headers);
                break;
            }
        }
        return true;
    }
}
