package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: there is nothing to set up.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing, whereas the SDK's sdkInitialize loads the application id from the manifest and
     * readies the SDK.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
