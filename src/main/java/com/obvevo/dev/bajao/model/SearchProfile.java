/*
 * Holds a search result's code and description as text, next to the list of found profiles, which
 * stays null until setmUserProfiles is called.
 */
package com.obvevo.dev.bajao.model;

import java.util.List;

/**
 * A searchprofile answer: its result code and description and the users found
 * (UserProfileParser).
 */
public class SearchProfile {
	private String code;
	private String desc;
	private List<UserProfile> mUserProfiles;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<UserProfile> getUserProfiles() {
		return mUserProfiles;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setmUserProfiles(List<UserProfile> mUserProfiles) {
		this.mUserProfiles = mUserProfiles;
	}
}
