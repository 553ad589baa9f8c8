/*
 * Text view that picks its typeface from the font code in its font attribute through the shared
 * font cache. It falls back to the light Roboto face when the view is built without attributes or
 * the attribute is absent.
 */
package com.obvevo.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvevo.biscootapp.R;

public class FontTextView extends TextView {

	public FontTextView(Context context) {
		super(context);
		initAttibutes(null);
	}

	private void initAttibutes(AttributeSet mAttrs) {
		// Leaves the default typeface in place in the layout editor preview.
		if (isInEditMode()) {
			return;
		}

		Typeface typeface = null;

		if (mAttrs == null) {
			typeface = FontUtil.obtainTypeface(getContext(), Font.ROBOTIC_LIGHT);
			setTypeface(typeface);
		} else {
			TypedArray a = getContext().obtainStyledAttributes(
					mAttrs, R.styleable.FontTextView, 0, 0);
			try {
				int font = a.getInt(R.styleable.FontTextView_font, Font.ROBOTIC_LIGHT);
				typeface = FontUtil.obtainTypeface(getContext(), font);
				setTypeface(typeface);
			} finally {
				// Recycled even when the font lookup throws.
				a.recycle();
			}
		}
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttibutes(attrs);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttibutes(attrs);
	}
}
