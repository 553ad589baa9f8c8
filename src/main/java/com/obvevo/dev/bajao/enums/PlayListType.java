/*
 * Lists four playlist kinds and parcels each as its ordinal, which createFromParcel turns back by
 * indexing values(). Both ends must therefore share the same constant order.
 */
package com.obvevo.dev.bajao.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PlayListType implements Parcelable {

	RADIO, POPULAR, DOWNLOAD, CURRENT;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());

	}

	public static final Parcelable.Creator<PlayListType> CREATOR = new Creator<PlayListType>() {

		@Override
		public PlayListType createFromParcel(Parcel source) {
			return PlayListType.values()[source.readInt()];
		}

		@Override
		public PlayListType[] newArray(int size) {
			return new PlayListType[size];
		}
	};

}
