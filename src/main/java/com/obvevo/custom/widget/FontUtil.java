package com.obvevo.custom.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class FontUtil {

	/**
	 * The cache is keyed by font code, so each asset font is loaded once per process.
	 */
	private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(
			5);

	/**
	 * Returns the requested {@link Typeface}, creating and caching it on first use.
	 * 
	 * @param typefaceValue
	 *            The value used to request the Typeface.
	 * @return The {@link Typeface} for the specified value
	 */
	public static Typeface obtainTypeface(Context mContext, int typefaceValue)
			throws IllegalArgumentException {
		
		// A typeface is cached only after createTypeface returns. If it throws, nothing is stored
		// and the next call tries again.
		Typeface typeface = mTypefaces.get(typefaceValue);
		if (typeface == null) {
			typeface = createTypeface(mContext, typefaceValue);
			mTypefaces.put(typefaceValue, typeface);
		}

		return typeface;
	}

	public synchronized static Typeface createTypeface(Context mContext,
			int typefaceVal) {
		return Typeface.createFromAsset(mContext.getAssets(),
				getTypeface(typefaceVal));
	}

	/**
	 * Maps a font code to an asset file name. Codes outside 0 to 5 return null.
	 */
	private static String getTypeface(int typefaceVal) {
		String typeface = null;

		switch (typefaceVal) {
		case Font.ROBOTIC_LIGHT:
			typeface = "Roboto-Light.ttf";
			break;
		case Font.ROBOTIC_BOLD:
			typeface = "Roboto-Bold.ttf";
			break;
		case Font.ROBOTIC_ITALIC:
			typeface = "Roboto-Italic.ttf";
			break;
		case Font.GEOMETRIC:
			typeface = "Geometric 231 BT.ttf";
			break;
		case Font.BULARA:
			typeface = "bulara_5.ttf";
			break;
		case Font.ROBOTIC_REGULAR:
			typeface = "Roboto-Regular.ttf";
			break;
		}

		return typeface;
	}
}
