/*
 * Stores each bitmap as a compressed file whose name is derived from its URL, and reads it back
 * with BitmapFactory. A file's last-modified time serves as its recency: getBitmap touches it on
 * every hit, and trimToSize, run after each write, deletes the oldest files until the folder's
 * total length fits the limit. Both public methods synchronize on the instance, so within one
 * object a trim never overlaps a read or a write.
 */
package com.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * An ImageLoader.ImageCache on disk: one file per URL in the app's cache folder {@code uniqueName},
 * written in the given format and quality. Once the folder passes {@code diskCacheSize} bytes the
 * least recently used files are deleted.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {

	private final File mDirectory;
	private final int mDiskCacheSize;
	private final CompressFormat mCompressFormat;
	private final int mCompressQuality;

	public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
			CompressFormat compressFormat, int quality) {
		mDirectory = new File(context.getCacheDir(), uniqueName);
		// Creates the folder, with any missing parents, before the first FileOutputStream is
		// opened in it.
		mDirectory.mkdirs();
		mDiskCacheSize = diskCacheSize;
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
	}

	@Override
	public synchronized Bitmap getBitmap(String url) {
		File file = fileFor(url);
		if (!file.exists()) {
			return null;
		}
		// Touching the file on a hit moves it to the newest end of trimToSize's ordering.
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getPath());
	}

	@Override
	public synchronized void putBitmap(String url, Bitmap bitmap) {
		File file = fileFor(url);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(mCompressFormat, mCompressQuality, out);
		} catch (IOException e) {
			// A failed write deletes the partial file, so it is never read back as a broken image.
			file.delete();
			return;
		}
		trimToSize();
	}

	private File fileFor(String url) {
		// The name is the hash in hex plus the URL length; a negative hashCode appears as eight
		// hex digits, for example -1 becomes "ffffffff".
		return new File(mDirectory, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	private void trimToSize() {
		File[] files = mDirectory.listFiles();
		// listFiles returns null when the folder is missing or unreadable, and then nothing is
		// trimmed.
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		// Files are deleted oldest first, and deletion stops once the running total is within the
		// limit: files of 40, 30 and 50 bytes against a 100-byte limit lose only the oldest.
		for (int i = 0; total > mDiskCacheSize && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
