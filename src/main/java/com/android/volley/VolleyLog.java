/*
 * Formats a message and writes it to android.util.Log at verbose, debug or error level, always
 * under the same tag.
 */
package com.android.volley;

import android.util.Log;

import java.util.Locale;

/**
 * Logging under the "Volley" tag, with String.format arguments.
 */
public class VolleyLog {
	public static final String TAG = "Volley";

	public static void v(String format, Object... args) {
		Log.v(TAG, buildMessage(format, args));
	}

	public static void d(String format, Object... args) {
		Log.d(TAG, buildMessage(format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, buildMessage(format, args));
	}

	private static String buildMessage(String format, Object... args) {
		// Without arguments the format is logged as it stands, so a message such as "100% done"
		// never goes through String.format; Locale.US formats numbers the same way on every
		// device.
		return (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
	}
}
