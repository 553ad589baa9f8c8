/*
 * Adds a uid to the inherited profile fields; everything else comes from UserProfile unchanged.
 */
package com.obvevo.dev.bajao.model;

/**
 * A recently joined user, from a recentuser answer (RecentUserParser): a profile with its uid.
 */
public class RecentUsers extends UserProfile {
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
