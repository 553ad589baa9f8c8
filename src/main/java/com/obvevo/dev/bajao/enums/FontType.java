/*
 * Lists the bundled font files and loads each into a Typeface from the app's assets once, when the
 * enum is first initialised. A constant is parcelled as its ordinal and rebuilt by indexing
 * values().
 */
package com.obvevo.dev.bajao.enums;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvevo.dev.bajao.App;

public enum FontType implements Parcelable {

	DEFAULT_FONT("Roboto-Light.ttf"), GEOMETRIC_FONT(
			"Geometric 231 BT.ttf"), ROBOTO_ITALIC("Roboto-Italic.ttf"), ROBOTO_BOLD(
			"Roboto-Bold.ttf");

	private final String name;
	private final Typeface font;

	@SuppressLint("ParcelCreator")
	private FontType(String name) {
		this.name = name;
		// Runs during class initialisation, so App.getInstance() must already return the
		// application before any constant is first used.
		this.font = Typeface.createFromAsset(App.getInstance().getAssets(),
				name);
	}

	public Typeface getFont() {
		return font;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());

	}

	public static final Parcelable.Creator<FontType> CREATOR = new Creator<FontType>() {

		@Override
		public FontType createFromParcel(Parcel source) {
			return FontType.values()[source.readInt()];
		}

		@Override
		public FontType[] newArray(int size) {
			return new FontType[size];
		}
	};

}
