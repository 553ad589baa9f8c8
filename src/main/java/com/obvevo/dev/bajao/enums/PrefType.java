/*
 * Names preference entries, pairing each storage key with the name of the value type stored under
 * it, and resolves a key back to its constant. lookup compares keys exactly, with case, and
 * returns NONE for null or unmatched keys. Constants travel through a Parcel as their ordinal.
 */
package com.obvevo.dev.bajao.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PrefType implements Parcelable {

	/**
	 * Most type strings come from getSimpleName(), such as "String" or "Boolean".
	 * NAVIGATION_POSITION's comes from getName(), which gives the qualified "java.lang.Integer".
	 * Keys may contain spaces, as in "Signed by".
	 */
	FACEBOOK_ID("_facebookID", String.class.getSimpleName()), FB_FNAME(
			"first_name", String.class.getSimpleName()), FB_LNAME("last_name",
			String.class.getSimpleName()), FB_EMAIL("FB_EMAIL",
			String.class.getSimpleName()), FB_GENDER("gender",
			String.class.getSimpleName()), UREGFORM("_UregForm",
			String.class.getSimpleName()), TYPE_NETWORK("Network",
			String.class.getSimpleName()), TYPE_LANGUAGE("Language",
			String.class.getSimpleName()), EMAIL("emall",
			String.class.getSimpleName()), OTP("otp",
			String.class.getSimpleName()), PHONE_NUMBER("phonenumber",
			String.class.getSimpleName()), SignInResult("SignInResult",
			Boolean.class.getSimpleName()), PROFILE_IMAGE("profile_image",
			String.class.getSimpleName()), BIRTHDATE("BirthDate",
			String.class.getSimpleName()), SIGNED_BY("Signed by",
			String.class.getSimpleName()), FULL_NAME("Full Name",
			String.class.getSimpleName()), REMEMBER_EMAIL("remember email",
			Boolean.class.getSimpleName()), REMEMBER_PASSWORD(
			"remember password", Boolean.class.getSimpleName()), NONE("NONE",
			Void.class.getSimpleName()), TWITTER_LOGIN_STATUS(
			"twitter login status", String.class.getSimpleName()), FACEBOOK_TOKEN(
			"FACEBOOK_TOKEN", String.class.getSimpleName()), REMEMBER_LOGIN(
			"REMEMBER_LOGIN", Boolean.class.getSimpleName()), OFFLINE_MODE(
			"OFFLINE_MODE", Boolean.class.getSimpleName()), PREF_NETWORK(
			"PREF_NETWORK", String.class.getSimpleName()), OFFLINE_BUILD(
			"Build Type", String.class.getSimpleName()), PREF_COUNTRY_CODE(
			"Country Code", String.class.getSimpleName()), PREF_COUNTRY_NAME(
			"Country Name", String.class.getSimpleName()), NAVIGATION_POSITION(
			"Navigation position", Integer.class.getName());

	private final String key;
	private final String type;

	private PrefType(String key, String type) {
		this.key = key;
		this.type = type;
	}

	public static PrefType get(String abbreviation) {
		return lookup(abbreviation);
	}

	/**
	 * Uses case-sensitive equals, unlike the case-insensitive lookups of the other enums. Example:
	 * "otp" returns OTP, but "OTP" returns NONE.
	 */
	public static PrefType lookup(final String key) {
		if (key != null) {
			for (final PrefType v : values()) {
				if (v.getKey().equals(key)) {
					return v;
				}
			}
			return NONE;
		}
		return NONE;
	}

	public String getKey() {
		return key;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only the ordinal. Reordering or adding constants changes what an existing parcel
		// decodes to.
		dest.writeInt(ordinal());

	}

	public static final Parcelable.Creator<PrefType> CREATOR = new Creator<PrefType>() {

		@Override
		public PrefType createFromParcel(Parcel source) {
			return PrefType.values()[source.readInt()];
		}

		@Override
		public PrefType[] newArray(int size) {
			return new PrefType[size];
		}
	};

}
