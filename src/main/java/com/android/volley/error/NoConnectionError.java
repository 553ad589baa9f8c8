/*
 * BasicNetwork throws this for an IOException raised before any status code was read; being a
 * NetworkError, it also triggers the cache fallback.
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * No connection could be made: the host is unknown or unreachable.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {

	public NoConnectionError(Throwable reason) {
		super(reason);
	}

	public NoConnectionError(NetworkResponse response) {
		super(response);
	}
}
