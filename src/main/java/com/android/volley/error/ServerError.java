/*
 * Carries the non-2xx response, whose body becomes the message; RequestQueue never falls back to
 * the cache for this error.
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * The server answered with an error status (any non-2xx other than 401 and 403).
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {

	public ServerError(NetworkResponse response) {
		super(response);
	}
}
