/*
 * Maps playlist type codes to constants, matching case-insensitively and falling back to NONE, and
 * parcels each constant as its ordinal.
 */
package com.obvevo.dev.bajao.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PLType implements Parcelable {

	SD("SD"), CO("CO"), RD("RD"), CJ("CJ"), ALBUM("ALBUM"), NONE("NONE"), UD(
			"UD"), ARTIST("artist"), USER_PLAYLIST("userplaylist"), VC("VC"), A(
			"A"), V("V"), PO("PO"), DV("DV"), AL("AL"), P("P"), T("T");

	private String name;

	private PLType(String name) {
		this.name = name;
	}

	public static PLType get(String abbreviation) {
		return lookup(abbreviation);
	}

	/**
	 * Scans in declaration order and returns the first match. Null or unknown input gives NONE.
	 * Example: "userplaylist" and "USERPLAYLIST" both give USER_PLAYLIST, while "artists" gives
	 * NONE.
	 */
	public static PLType lookup(final String type) {
		if (type != null) {
			for (PLType v : values()) {
				if (v.getName().equalsIgnoreCase(type)) {
					return v;
				}
			}
			return NONE;
		}
		return NONE;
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
		// The ordinal follows declaration order, so reordering or inserting constants changes what
		// an already written parcel decodes to.
		dest.writeInt(ordinal());

	}

	public static final Parcelable.Creator<PLType> CREATOR = new Creator<PLType>() {

		@Override
		public PLType createFromParcel(Parcel source) {
			return PLType.values()[source.readInt()];
		}

		@Override
		public PLType[] newArray(int size) {
			return new PLType[size];
		}
	};

}
