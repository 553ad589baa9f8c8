/*
 * A plain holder filled through setters: the user's name and email, the two counts kept as text,
 * and the list of Follower entries. Nothing is derived, and every getter returns null until its
 * setter has run.
 */
package com.obvevo.dev.bajao.model;

import java.util.List;

/**
 * A getFollowers answer (FollowItemParser): the user, the counts and the followers (or the
 * followed users) listed.
 */
public class Follow {
	private String name;
	private String emailID;
	private String followersCount;
	private String followingCount;
	/**
	 * Holds the very list passed to setFollowerList, not a copy, so later changes to that list
	 * show here too.
	 */
	private List<Follower> followerList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(String followersCount) {
		this.followersCount = followersCount;
	}

	public String getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(String followingCount) {
		this.followingCount = followingCount;
	}

	public List<Follower> getFollowerList() {
		return followerList;
	}

	public void setFollowerList(List<Follower> followerList) {
		this.followerList = followerList;
	}

	/**
	 * One listed user, read from the attributes of a Follower element.
	 */
	public static class Follower {
		/**
		 * uid is kept apart from name and email, and nothing here checks that it is set.
		 */
		private String uid;
		private String name;
		private String emailID;

		public Follower() {
			super();
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getEmailID() {
			return emailID;
		}

		public void setEmailID(String emailID) {
			this.emailID = emailID;
		}
	}
}
