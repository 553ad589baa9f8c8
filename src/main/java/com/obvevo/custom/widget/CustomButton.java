/*
 * Button that sets its typeface from the font code in its font attribute, loaded through the
 * shared font cache; with no attributes or no font attribute it uses the light Roboto face.
 */
package com.obvevo.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvevo.biscootapp.R;

public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
		initAttibutes(null);
	}

	private void initAttibutes(AttributeSet mAttrs) {
		// Skips font loading when the view is drawn in the layout editor.
		if (isInEditMode()) {
			return;
		}

		Typeface typeface = null;

		if (mAttrs == null) {
			typeface = FontUtil.obtainTypeface(getContext(), Font.ROBOTIC_LIGHT);
			setTypeface(typeface);
		} else {
			TypedArray a = getContext().obtainStyledAttributes(
					mAttrs, R.styleable.CustomButton, 0, 0);
			try {
				int font = a.getInt(R.styleable.CustomButton_font, Font.ROBOTIC_LIGHT);
				typeface = FontUtil.obtainTypeface(getContext(), font);
				setTypeface(typeface);
			} finally {
				// Recycled in finally so the typed array is returned even if loading the font
				// throws.
				a.recycle();
			}
		}
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttibutes(attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttibutes(attrs);
	}
}
