/*
 * A checked exception common to all request failures; networkResponse holds the HTTP answer when
 * there was one and is null for the constructors that take only a message or a cause. RequestQueue
 * catches it from BasicNetwork and passes it to deliverError.
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Base of every error a request can deliver to its Response.ErrorListener.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	/**
	 * The message is the body the server sent with the error status, if any, so that
	 * VolleyErrorHelper can show the server's own message.
	 */
	public VolleyError(NetworkResponse response) {
		super(response != null && response.data != null && response.data.length > 0
				? new String(response.data) : null);
		networkResponse = response;
	}

	public VolleyError(String exceptionMessage) {
		super(exceptionMessage);
		networkResponse = null;
	}

	public VolleyError(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
