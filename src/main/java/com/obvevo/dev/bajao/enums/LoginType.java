/*
 * Lists the sign-in methods, each with a fixed string from getType that matches the constant's
 * name.
 */
package com.obvevo.dev.bajao.enums;

/**
 * How the user signed in; getType() is the value stored under PrefType.SIGNED_BY.
 */
public enum LoginType {

	GOOGLE("GOOGLE"), FACEBOOK("FACEBOOK"), BISCOOT("BISCOOT"), BISCOOT_MOBILE("BISCOOT_MOBILE");

	private final String type;

	private LoginType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
