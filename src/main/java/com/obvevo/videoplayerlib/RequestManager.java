/*
 * Keeps one process-wide RequestManager holding a lazily built Volley RequestQueue and
 * ImageLoader, both tied to the context passed on the first getInstance call. Every static helper
 * goes through getInstance and getRequestQueue, so any of them can be the first to create the
 * queue. addToRequestQueue checks connectivity before queuing and tags requests for later
 * cancelAll. The cache helpers act on the queue's cache, and onErrorResponse shows a toast.
 */
package com.obvevo.videoplayerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.cache.DiskLruImageCache;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager implements Response.ErrorListener {
	private static final String TAG = RequestManager.class.getSimpleName();
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed object.
	 */
	private static volatile RequestManager instance;

	private final Context context;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private RequestManager(Context context) {
		this.context = context;
	}

	public static final void cancelPendingRequests(Object tag, Context mContext) {
		getInstance(mContext).getRequestQueue().cancelAll(tag);
	}

	/**
	 * Later calls ignore their context argument; the first one passed is kept for the life of the
	 * process.
	 */
	public static final RequestManager getInstance(Context mContext) {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager(mContext);
				}
			}
		}
		return instance;
	}

	public final static void clearCache(String url, Context mContext) {
		getInstance(mContext).getRequestQueue().getCache().remove(url);
	}
	
	public final static void clearCache(Context mContext) {
		getInstance(mContext).getRequestQueue().getCache().clear();
	}
	
	/**
	 * Passing false soft-expires the entry, so Volley may still return it while refreshing from
	 * the network.
	 */
	public static void inavlidate(String url, Context mContext) {
		getInstance(mContext).getRequestQueue().getCache().invalidate(url, false);
	}

	public static final <T> void addToRequestQueue(Request<T> req, Context mContext) {
		addToRequestQueue(req, TAG, mContext);
	}

	public static final <T> void addToRequestQueue(Request<T> req, String tag, Context mContext) {
		// When offline, the request is never queued; its error is delivered directly with the
		// not-available message.
		if(!isNetworkAvailable(mContext)) {
			req.deliverError(new VolleyError(mContext.getString(R.string.msg_network_not_available)));
		} else {
			req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
			VolleyLog.d("Adding request to queue: %s", req.getUrl());
			getInstance(mContext).getRequestQueue().add(req);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=mConnectivityManager.getActiveNetworkInfo();
		// No active network gives null and so false; otherwise the network must be both available
		// and connected.
		return networkInfo==null?false:networkInfo.isAvailable() & networkInfo.isConnected();
	}

	private RequestQueue getRequestQueue() {
		if(mRequestQueue == null) {
			synchronized (RequestManager.class) {
				if(mRequestQueue == null) {
					mRequestQueue = Volley.newRequestQueue(context);
					// Clearing right after creation drops responses the disk cache kept from
					// earlier runs, once per queue.
					mRequestQueue.getCache().clear();
				}
			}
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			synchronized (RequestManager.class) {
				// Images go to a disk cache named by app_name, capped at 1024 * 1024 * 10 =
				// 10,485,760 bytes and stored as JPEG at quality 70.
				mImageLoader = new ImageLoader(getRequestQueue(), new DiskLruImageCache(context, context.getString(R.string.app_name), DEFAULT_DISK_CACHE_SIZE, Bitmap.CompressFormat.JPEG, 70), context.getResources());
			}
		}
		return mImageLoader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		String message =VolleyErrorHelper.getMessage(error, context);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
