/*
 * Names the sections content can belong to, each with a label, and resolves a label back to its
 * constant case-insensitively. Null or unknown labels give NONE. Constants are parcelled as their
 * ordinal.
 */
package com.obvevo.dev.bajao.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum SectionType implements Parcelable {
	NONE("NONE"), OFFLINE("OFFLINE"), NEW_RELEASES("NEW RELEASES"), BAJAO_TOP_PLAYED(
			"BAJAO TOP PLAYED"), TOP_COMPILATIONS("Top Compilations"), TOP_RADIO(
			"TOP RADIO"), POPULAR_CLASSICS("POPULAR CLASSICS"), MOODS_N_MASTERS(
			"Moods & Masters"), TOP_SINGERS("TOP SINGERS"), BAJAO_RECOMMENDS(
			"BAJAO RECOMMENDS"), OPEN_ALBUM("OPEN ALBUM"), SEARCH_ALBUM(
			"SEARCH ALBUM"), USER_DEFINED_PLAYLIST("USER DEFINED PLAYLIST"), OPEN_SEARCH_ALBUM(
			"OPEN_SEARCH_ALBUM");

	private String name;

	private SectionType(String name) {
		this.name = name;
	}

	public static SectionType get(String abbreviation) {
		return lookup(abbreviation);
	}

	/**
	 * Example: "top compilations" matches TOP_COMPILATIONS and "Moods & Masters" matches
	 * MOODS_N_MASTERS. OPEN_SEARCH_ALBUM's label uses underscores rather than spaces, so "OPEN
	 * SEARCH ALBUM" returns NONE.
	 */
	public static SectionType lookup(final String section) {
		if (section != null) {
			for (SectionType v : values()) {
				if (v.getName().equalsIgnoreCase(section)) {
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
		dest.writeInt(ordinal());
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild a SectionType from the ordinal
	 * written by writeToParcel.
	 */
	public static Parcelable.Creator<SectionType> CREATOR = new Creator<SectionType>() {

		@Override
		public SectionType createFromParcel(Parcel source) {
			return SectionType.values()[source.readInt()];
		}

		@Override
		public SectionType[] newArray(int size) {
			return new SectionType[size];
		}
	};

}
