/*
 * Marks a transport failure; RequestQueue serves a cached GET answer for this type and for its
 * subclass NoConnectionError.
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * The request could not be carried over the network.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {

	public NetworkError(Throwable cause) {
		super(cause);
	}

	public NetworkError(NetworkResponse response) {
		super(response);
	}
}
