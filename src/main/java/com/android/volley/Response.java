/*
 * Holds either a result with an optional cache entry or an error, never both: the two private
 * constructors, reached only through success and error, fill one side and null the other.
 * RequestQueue reads isSuccess to choose between deliverResponse and deliverError, and reads
 * cacheEntry to decide what to cache.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * The parsed result of a request, or the error, as handed from the worker thread to delivery.
 */
public class Response<T> {

	/** Callback for a parsed response, called on the main thread. */
	public interface Listener<T> {
		public void onResponse(T response);
	}

	/** Callback for an error, called on the main thread. */
	public interface ErrorListener {
		public void onErrorResponse(VolleyError error);
	}

	/** Callbacks of a file download, for the item {@code T} being downloaded from {@code url}. */
	public interface DownloadListener<T> {
		public void onProgress(T item, String url, long transferredBytes, long totalSize);

		public void onDownloadComplete(T item, String url, String localPath);

		public void onDownloadError(T item, String url, VolleyError error);
	}

	/**
	 * A null cacheEntry marks a success that is not cached, as HttpHeaderParser returns for
	 * no-cache answers.
	 */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	public final T result;

	/** What to keep in the cache for this answer; null keeps nothing. */
	public final Cache.Entry cacheEntry;

	public final VolleyError error;

	public boolean isSuccess() {
		// Success depends on the error alone, so success(null, null) still counts as a success,
		// with a null result.
		return error == null;
	}

	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
}
