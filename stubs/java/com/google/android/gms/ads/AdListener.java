package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services ads' AdListener: the callbacks of an ad, empty by default.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
