/*
 * A plain mutable holder for one search hit, filled through setters. It neither extends
 * UserProfile nor implements Parcelable. Its fields cover the same profile data under other names,
 * such as fname for firstname and zip for zipcode, plus an extra uuid.
 */
package com.obvevo.dev.bajao.model;

/**
 * A user found by a searchprofile answer (UserSearchParser).
 */
public class UserSearchData {
	/**
	 * uuid and userid are two separate fields. Nothing here relates one to the other or checks
	 * that either is set.
	 */
	private String uuid;
	private String userid;
	/**
	 * balance, dob and the other values stay as the text received; nothing is parsed.
	 */
	private String balance;
	private String fname;
	private String lname;
	private String gender;
	private String dob;
	private String interests;
	private String maritalstatus;
	private String msisdn;
	private String address;
	private String city;
	private String zip;
	private String website;
	private String country;
	private String userlangage;
	private String profilePic;

	/**
	 * Leaves every field null until its setter runs.
	 */
	public UserSearchData() {
		super();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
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

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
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

	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
	}

	/**
	 * Returns msisdn exactly as stored, or null if setMsisdn was never called.
	 */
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

	public void setZip(String zip) {
		this.zip = zip;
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

	public void setUserlangage(String userlangage) {
		this.userlangage = userlangage;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}
}
