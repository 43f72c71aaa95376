/*
 * Limits input by a weighted count: each char below 0x80 counts 1 and any other char counts 2.
 * Text that would exceed the limit is cut.
 */
package com.pridadex.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 按字节数限制长度的输入框（中文算2个字节），上限取android:maxLength
 */
public class MaxByteLengthEditText extends EditText {

	private int maxByteLength;

	public MaxByteLengthEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxByteLength = attrs == null ? Integer.MAX_VALUE
				: attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", Integer.MAX_VALUE);
		// This replaces the filter list the framework built from android:maxLength, so only the
		// weighted count applies.
		setFilters(new InputFilter[] { new ByteLengthFilter() });
	}

	private static int byteLength(CharSequence s, int start, int end) {
		int len = 0;
		for (int i = start; i < end; i++) {
			len += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return len;
	}

	private class ByteLengthFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// keep is the budget left after removing the replaced span. With max 10 and dest
			// "abcd" (4) replacing "cd" (2), keep is 10 - (4 - 2) = 8.
			int keep = maxByteLength - (byteLength(dest, 0, dest.length()) - byteLength(dest, dstart, dend));
			int i = start;
			while (i < end && keep - byteLength(source, i, i + 1) >= 0) {
				keep -= byteLength(source, i, i + 1);
				i++;
			}
			if (i == end) {
				return null;
			}
			return source.subSequence(start, i);
		}
	}
}
