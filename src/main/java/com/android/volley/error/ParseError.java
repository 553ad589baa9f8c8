/*
 * Wraps the exception a request's parser hit, such as a JSONException.
 */
package com.android.volley.error;

/**
 * The answer came but its body could not be parsed.
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {

	public ParseError(Throwable cause) {
		super(cause);
	}
}
