package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK's FlurryAgent: it records nothing.
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * Ignores the key, whereas Flurry's init starts its agent with it.
     */
    public static void init(Context context, String apiKey) {
    }
}
