/*
 * Each add records the request in mCurrentRequests and submits dispatch to a fixed pool of four
 * daemon threads. dispatch performs the request through BasicNetwork, parses the answer on that
 * thread and stores successful GET answers in the Cache. deliver then posts the result or the
 * error to the main looper, where the cancel flag is checked once more, and finish drops the
 * request from the set. Apart from the cache, mCurrentRequests is the only state shared across
 * threads, and every access to it holds its own lock.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.NetworkError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.BasicNetwork;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small pool of network threads, parses each answer on that thread, and
 * delivers the result or the error on the main thread. Answers of requests that should be
 * cached are kept in the {@link Cache}; when the network fails for a GET, its cached answer is
 * delivered instead.
 */
public class RequestQueue {

	/** Chooses the requests that cancelAll(RequestFilter) cancels. */
	public interface RequestFilter {
		public boolean apply(Request<?> request);
	}

	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
	private final Cache mCache;
	private final BasicNetwork mNetwork;
	private final ExecutorService mNetworkThreads;

	public RequestQueue(Cache cache, BasicNetwork network) {
		mCache = cache;
		mNetwork = network;
		// Daemon threads do not keep the JVM alive after all other threads have ended.
		mNetworkThreads = Executors.newFixedThreadPool(DEFAULT_NETWORK_THREAD_POOL_SIZE, runnable -> {
			Thread thread = new Thread(runnable, "Volley-Network");
			thread.setDaemon(true);
			return thread;
		});
	}

	public Cache getCache() {
		return mCache;
	}

	public <T> Request<T> add(final Request<T> request) {
		synchronized (mCurrentRequests) {
			// The request is recorded before it is submitted, so a cancelAll that runs before a
			// network thread picks it up still reaches it.
			mCurrentRequests.add(request);
		}
		mNetworkThreads.execute(() -> dispatch(request));
		return request;
	}

	/** Cancels every pending request for which the filter applies. */
	public void cancelAll(RequestFilter filter) {
		synchronized (mCurrentRequests) {
			// Holding the lock stops add and finish on other threads from changing the set during
			// iteration; cancel only sets a flag, and the request stays in the set until finish.
			for (Request<?> request : mCurrentRequests) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	/** Cancels every pending request with this tag. */
	public void cancelAll(final Object tag) {
		// A null tag cancels nothing, not even requests that have no tag.
		if (tag == null) {
			return;
		}
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return tag.equals(request.getTag());
			}
		});
	}

	/** Runs on a network thread. */
	private <T> void dispatch(final Request<T> request) {
		// A request cancelled before a thread picked it up never touches the network.
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		Response<T> response;
		try {
			NetworkResponse networkResponse = mNetwork.performRequest(request);
			response = request.parseNetworkResponse(networkResponse);
			// Only successful GET answers whose parser produced a cache entry are stored; a POST
			// is never cached, even when shouldCache is true.
			if (response.isSuccess() && response.cacheEntry != null && request.shouldCache()
					&& request.getMethod() == Request.Method.GET) {
				mCache.put(request.getCacheKey(), response.cacheEntry);
			}
		} catch (VolleyError error) {
			Cache.Entry entry = null;
			// Only transport failures fall back to the cache: NetworkError, including its subclass
			// NoConnectionError, and TimeoutError. A 404 or 500 (ServerError) and AuthFailureError
			// are delivered as errors.
			if ((error instanceof NetworkError || error instanceof TimeoutError)
					&& request.shouldCache() && request.getMethod() == Request.Method.GET) {
				entry = mCache.get(request.getCacheKey());
			}
			if (entry != null) {
				VolleyLog.d("Network failed, serving the cached answer: %s", request.getUrl());
				// The cached body goes through the same parser as a live answer, marked
				// notModified; a parse failure here is delivered as an error.
				response = request.parseNetworkResponse(
						new NetworkResponse(200, entry.data, entry.responseHeaders, true));
			} else {
				response = Response.error(error);
			}
		} catch (RuntimeException e) {
			// A RuntimeException from the network or the parser is wrapped, so the listener still
			// hears of the failure.
			response = Response.error(new VolleyError(e));
		}
		deliver(request, response);
	}

	private <T> void deliver(final Request<T> request, final Response<T> response) {
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				// Checked again on the main thread, since cancel may have been called while the
				// request was on the network.
				if (request.isCanceled()) {
					return;
				}
				if (response.isSuccess()) {
					request.deliverResponse(response.result);
				} else {
					request.deliverError(response.error);
				}
			} finally {
				// Runs in finally, so the request leaves the set even when a listener throws.
				finish(request);
			}
		});
	}

	private void finish(Request<?> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.remove(request);
		}
	}
}
