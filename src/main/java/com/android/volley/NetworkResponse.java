/*
 * Carries one HTTP answer, either from BasicNetwork or rebuilt from a cache entry, to a request's
 * parseNetworkResponse; its fields are fixed at construction.
 */
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * An answer as it came from the network (or from the cache): status, body and headers.
 */
public class NetworkResponse {
	/** The HTTP status code. */
	public final int statusCode;

	/** Raw data from this response. */
	public final byte[] data;

	/** Response headers. */
	public final Map<String, String> headers;

	/** True when the data comes from the cache rather than from the server. */
	public final boolean notModified;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
			boolean notModified) {
		this.statusCode = statusCode;
		this.data = data;
		// A null header map becomes an empty one, so parsers such as HttpHeaderParser can call
		// headers.get without checking for null.
		this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
		this.notModified = notModified;
	}

	public NetworkResponse(int statusCode, byte[] data) {
		// Builds a response with no headers and notModified false.
		this(statusCode, data, null, false);
	}
}
