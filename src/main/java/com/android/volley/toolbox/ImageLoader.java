/*
 * Holds the RequestQueue, the ImageCache that bitmaps are kept in and the Resources given at
 * construction; DiskLruImageCache is one implementation of ImageCache.
 */
package com.android.volley.toolbox;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;

/**
 * Holds the queue and the image cache that image requests go through.
 */
public class ImageLoader {

	/** Where loaded bitmaps are kept, keyed by URL. */
	public interface ImageCache {
		/**
		 * DiskLruImageCache returns null here on a miss.
		 */
		public Bitmap getBitmap(String url);

		public void putBitmap(String url, Bitmap bitmap);
	}

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	private final Resources mResources;

	public ImageLoader(RequestQueue queue, ImageCache imageCache, Resources resources) {
		mRequestQueue = queue;
		mCache = imageCache;
		mResources = resources;
	}
}
