/*
 * A read-only view of the account answer: the fields are assigned directly, and only status,
 * resultCode, email and the full name are exposed.
 */
package com.obvevo.dev.bajao.model;

/**
 * The signed-in user as ParserUtil reads it from an account JSON answer (it sets the fields
 * directly): status is resultdesc, resultCode is resultcode, the rest come from tokenvalue.
 */
public class Profile {
	String status;
	String resultCode;
	String email;
	String firstName;
	String lastName;
	String country;
	String gender;
	String dateofBirth;
	String tokenDate;
	String thumb;
	String token;

	public String getFullName() {
		// An unset name part appears as the text null; firstName "Sam" with no lastName gives "Sam
		// null".
		return firstName + " " + lastName;
	}

	public String getStatus() {
		return status;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getEmail() {
		return email;
	}
}
