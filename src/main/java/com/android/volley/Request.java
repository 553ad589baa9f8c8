/*
 * Holds what the queue and BasicNetwork read from a request: method, URL, body and content type,
 * plus the cache flag, the tag and the cancel flag. RequestQueue calls parseNetworkResponse on a
 * network thread, then deliverResponse or deliverError on the main thread, and skips both once
 * cancel has been called. Subclasses supply the body, the parsing and the delivery of the result.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Base of every request. A subclass parses the network answer on a worker thread
 * ({@link #parseNetworkResponse}) and hands the result to its listener on the main thread
 * ({@link #deliverResponse}).
 */
public abstract class Request<T> {

	/** The HTTP methods in use. */
	public interface Method {
		/**
		 * BasicNetwork sends a POST only for POST; any other value goes out as a GET.
		 */
		int GET = 0;
		int POST = 1;
	}

	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	private final int mMethod;
	private String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;
	private boolean mShouldCache = true;
	/**
	 * Volatile because cancel may be called on one thread while a network thread or the main
	 * thread reads the flag.
	 */
	private volatile boolean mCanceled = false;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Points the request at another URL, e.g. the next page, before it is added again. */
	public void setUrl(String url) {
		mUrl = url;
	}

	/** The key of this request's answer in the cache: its URL. */
	public String getCacheKey() {
		// The key is read from getUrl on every call, so setUrl also moves the request to another
		// cache key.
		return getUrl();
	}

	/** Tags the request, so that RequestQueue.cancelAll(tag) can cancel it. */
	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	/** Whether the answer is kept in the cache (default true). */
	public final Request<?> setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
		return this;
	}

	public final boolean shouldCache() {
		return mShouldCache;
	}

	/** After this, neither the response nor an error is delivered. */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/** The body sent with a POST; null sends none. */
	public byte[] getBody() {
		return null;
	}

	public String getBodyContentType() {
		// BasicNetwork sets this as the Content-Type header only when getBody returns a non-null
		// body.
		return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
	}

	/** Runs on a worker thread. Returns Response.success or, when the data is bad, Response.error. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Runs on the main thread with the parsed result. */
	protected abstract void deliverResponse(T response);

	/** Hands the error to the error listener, if there is one. */
	public void deliverError(VolleyError error) {
		// Without an error listener the error is dropped.
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
