/*
 * Static helpers that turn a NetworkResponse's headers into a cache decision and a charset name;
 * they rely on the case-insensitive header map that BasicNetwork builds.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Reads the headers of an answer: what to cache and in which charset the body is.
 */
public class HttpHeaderParser {

	/**
	 * The cache entry for the answer, or null when the server forbids keeping it
	 * (Cache-Control no-cache or no-store).
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		String cacheControl = response.headers.get("Cache-Control");
		if (cacheControl != null) {
			// "max-age=0, no-cache" splits into "max-age=0" and "no-cache", so nothing is cached;
			// the comparison is case-sensitive, so "No-Cache" does not match.
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				}
			}
		}
		return parseIgnoreCacheHeaders(response);
	}

	/**
	 * The cache entry for the answer, whatever the server's cache headers say.
	 */
	public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
		// The entry refers to the response's own body array and header map.
		return new Cache.Entry(response.data, response.headers);
	}

	/**
	 * The charset of the Content-Type header, UTF-8 when none is given.
	 */
	public static String parseCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			// Starts at 1 to skip the media type: text/html; charset="ISO-8859-1" yields
			// ISO-8859-1 with the quotes removed.
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=");
				// A parameter with no '=' or with more than one is skipped.
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1].replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
