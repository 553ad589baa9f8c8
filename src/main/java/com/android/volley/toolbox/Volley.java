/*
 * Builds a RequestQueue from a 5 MiB (5,242,880-byte) in-memory Cache and a BasicNetwork; the
 * pool's threads start with the first add.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;

public class Volley {

	/** Memory kept for cached answers. */
	private static final int DEFAULT_CACHE_BYTES = 5 * 1024 * 1024;

	/**
	 * Creates a running request queue with a memory cache and an HttpURLConnection network.
	 */
	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(new Cache(DEFAULT_CACHE_BYTES), new BasicNetwork());
	}
}
