/*
 * Carries a message naming the bad URL and the parsing exception as its cause, as BasicNetwork
 * builds it.
 */
package com.android.volley.error;

/**
 * The request's URL is malformed.
 */
@SuppressWarnings("serial")
public class MailformUrlError extends VolleyError {

	public MailformUrlError(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
	}
}
