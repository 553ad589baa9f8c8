/*
 * Reports whether the device has an active network that is both available and connected, using the
 * system connectivity service.
 */
package com.obvevo.android.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context mContext) {

		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
		        .getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		// No active network yields null, which counts as offline.
		if (mNetworkInfo == null) {
			return false;
		}

		return mNetworkInfo.isAvailable()
		        & mNetworkInfo.isConnected();
	}
}
