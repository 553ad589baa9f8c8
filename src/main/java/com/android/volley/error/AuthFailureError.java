/*
 * BasicNetwork throws this for 401 or 403; the response and its body travel in the VolleyError
 * base.
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * The server refused the request: HTTP 401 or 403.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}
}
