/*
 * ImageSpan that centres its drawable on the middle of the text. getSize widens the line metrics
 * around the text's midpoint to fit the image; draw moves the canvas so the image's centre lands
 * on that midpoint.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的ImageSpan
 */
public class VerticalImageSpan2 extends ImageSpan {

	public VerticalImageSpan2(Activity activity, int resourceId) {
		super(activity, resourceId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		android.graphics.Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			// 图片高度以文字中线为中心
			int center = (pfm.descent + pfm.ascent) / 2;
			int half = (rect.bottom - rect.top) / 2;
			fm.ascent = Math.min(pfm.ascent, center - half);
			fm.descent = Math.max(pfm.descent, center + half);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		// The span's advance is the drawable's right bound.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// E.g. baseline y 100, center -15, half 30 gives transY 55, so the image spans 55 to 115
		// and is centred at 85.
		int transY = y + (fm.descent + fm.ascent) / 2 - (d.getBounds().bottom - d.getBounds().top) / 2;
		canvas.save();
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
