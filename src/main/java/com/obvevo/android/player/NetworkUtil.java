/*
 * Reports whether the device has an active network that is both available and connected, using
 * ConnectivityManager; with no active network the result is false.
 */
package com.obvevo.android.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
	    return networkInfo==null?false:networkInfo.isAvailable() & networkInfo.isConnected();
	}
}
