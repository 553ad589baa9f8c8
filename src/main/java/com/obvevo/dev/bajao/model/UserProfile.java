/*
 * Holds a user's profile as sixteen strings and moves it between screens as a Parcelable.
 * writeToParcel and the Parcel constructor use the same field order. CREATOR always builds a plain
 * UserProfile, and isEmpty decides whether a loaded profile counts as present.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A user's profile, from the actgetuserprofile JSON (ParserUtil sets the fields directly) or from a
 * searchprofile answer (UserProfileParser).
 */
public class UserProfile implements Parcelable {
	/**
	 * Values are kept exactly as received. balance, dob and the rest are text, and nothing here
	 * parses or validates them.
	 */
	String userid;
	String balance;
	String firstname;
	String lastname;
	String gender;
	String dob;
	String interests;
	String maritialstatus;
	/**
	 * Both getMsisdn and getMobileNumber read this field, so changing it changes both.
	 */
	String msisdn;
	String address;
	String city;
	String zipcode;
	String website;
	String country;
	String userlanguage;
	/**
	 * Kept as given; nothing here loads or checks the path.
	 */
	String profilepicturepath;

	public UserProfile() {
		super();
	}

	/**
	 * Private, so subclasses such as RecentUsers cannot call it. CREATOR below is the only way
	 * back from a parcel, and it always rebuilds a UserProfile.
	 */
	private UserProfile(Parcel in) {
		// Each read must sit at the same position as its write in writeToParcel. Changing one list
		// alone shifts every later field.
		userid = in.readString();
		balance = in.readString();
		firstname = in.readString();
		lastname = in.readString();
		gender = in.readString();
		dob = in.readString();
		interests = in.readString();
		maritialstatus = in.readString();
		msisdn = in.readString();
		address = in.readString();
		city = in.readString();
		zipcode = in.readString();
		website = in.readString();
		country = in.readString();
		userlanguage = in.readString();
		profilepicturepath = in.readString();
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getMaritialstatus() {
		return maritialstatus;
	}

	public void setMaritialstatus(String maritialstatus) {
		this.maritialstatus = maritialstatus;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getUserlanguage() {
		return userlanguage;
	}

	public void setUserlanguage(String userlanguage) {
		this.userlanguage = userlanguage;
	}

	public String getProfilepicturepath() {
		return profilepicturepath;
	}

	public void setProfilepicturepath(String profilepicturepath) {
		this.profilepicturepath = profilepicturepath;
	}

	public String getMobileNumber() {
		return msisdn;
	}

	/**
	 * A profile without a user id is treated as no profile.
	 */
	public boolean isEmpty() {
		// TextUtils.isEmpty checks only for null and zero length, so a userid of "" counts as
		// empty but " " does not.
		return TextUtils.isEmpty(userid);
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as null and read back as null.
		dest.writeString(userid);
		dest.writeString(balance);
		dest.writeString(firstname);
		dest.writeString(lastname);
		dest.writeString(gender);
		dest.writeString(dob);
		dest.writeString(interests);
		dest.writeString(maritialstatus);
		dest.writeString(msisdn);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(zipcode);
		dest.writeString(website);
		dest.writeString(country);
		dest.writeString(userlanguage);
		dest.writeString(profilepicturepath);
	}

	/**
	 * Android finds this field by the name CREATOR; newArray only allocates the array.
	 */
	public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
		@Override
		public UserProfile createFromParcel(Parcel source) {
			return new UserProfile(source);
		}

		@Override
		public UserProfile[] newArray(int size) {
			return new UserProfile[size];
		}
	};
}
