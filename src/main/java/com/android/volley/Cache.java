/*
 * Keeps cached answers in an access-ordered LinkedHashMap and tracks the total size of their
 * bodies in mTotalBytes, which put, remove and clear keep in step with the map. Each get moves its
 * entry to the end of the iteration order, so put's eviction loop, which walks from the front,
 * drops the least recently read or written entries first. Every public method synchronizes on the
 * cache, so network threads can share one instance.
 */
package com.android.volley;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answers of requests that should be cached, kept in memory and keyed by URL (the request's
 * cache key). The least recently used answers go first once the total passes the size limit.
 * A cached answer is used when the network fails for the same GET.
 */
public class Cache {

	/** One cached answer. */
	public static class Entry {
		/** The body. */
		public byte[] data;

		/** The headers that came with the body. */
		public Map<String, String> responseHeaders;

		public Entry(byte[] data, Map<String, String> responseHeaders) {
			this.data = data;
			this.responseHeaders = responseHeaders;
		}
	}

	/**
	 * The third argument, true, orders iteration by access rather than by insertion, which makes
	 * the front of the map the least recently used end.
	 */
	private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<String, Entry>(16, .75f, true);
	private final int mMaxBytes;
	private int mTotalBytes;

	public Cache(int maxBytes) {
		mMaxBytes = maxBytes;
	}

	public synchronized Entry get(String key) {
		return mEntries.get(key);
	}

	public synchronized void put(String key, Entry entry) {
		// Removing first subtracts the old entry's size; otherwise replacing a key would count
		// both bodies in mTotalBytes.
		remove(key);
		mEntries.put(key, entry);
		mTotalBytes += size(entry);
		var iterator = mEntries.entrySet().iterator();
		// Eviction can reach the entry that was just put: with a 100-byte limit, a 150-byte entry
		// is removed after everything before it, so an entry larger than the limit is never kept.
		while (mTotalBytes > mMaxBytes && iterator.hasNext()) {
			mTotalBytes -= size(iterator.next().getValue());
			iterator.remove();
		}
	}

	/**
	 * Answers are always fetched again from the network, so an entry that is only to be
	 * refreshed stays, for use when the network fails; a full expiry drops it.
	 */
	public synchronized void invalidate(String key, boolean fullExpire) {
		if (fullExpire) {
			remove(key);
		}
	}

	public synchronized void remove(String key) {
		Entry entry = mEntries.remove(key);
		if (entry != null) {
			mTotalBytes -= size(entry);
		}
	}

	public synchronized void clear() {
		mEntries.clear();
		mTotalBytes = 0;
	}

	private static int size(Entry entry) {
		// An entry without a body counts as zero bytes.
		return entry.data == null ? 0 : entry.data.length;
	}
}
