/*
 * A single lazily created instance decides when to show a full-screen interstitial ad and drives
 * its load-then-show cycle. Requests are ignored while an earlier ad is still loading or on
 * screen. Song screens show an ad only on every fifth counted request, while the other screen
 * types show one on every request. displayAd builds a new ad with this object as its listener, so
 * the SDK callbacks move the state from WAITING to DISPLAYING and back to NONE.
 */
package com.obvevo.dev.bajao.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obvevo.biscootapp.R;

public class AdManager extends AdListener {

    private static AdManager mAdManager = null;

    public enum AdScreenType {
        VIDEO,
        GALLERY,
        SONG,
        NONE
    }

    private enum AdState {
        WAITING,
        DISPLAYING,
        NONE
    }

    private AdState mAdState = AdState.NONE;

    private int current = 0;

    private final int MAX_LIMIT = 5;

    private InterstitialAd mInterstitialAd;

    public static AdManager getInstance() {

        if (mAdManager == null)
            mAdManager = new AdManager();
        return mAdManager;
    }

    public void showFullScreenAd(Context mContext, AdScreenType mType){

        // Requests that arrive while an ad is loading or showing are dropped, not queued, and they
        // do not advance the song counter.
        if (mContext == null || mType == AdScreenType.NONE || mType == null || mAdState == AdState.WAITING || mAdState == AdState.DISPLAYING)
            return;

        if (mType == AdScreenType.SONG){

            current++;

            // With a limit of 5, counted song requests 5, 10, 15 and so on each load an ad, and
            // the four in between do nothing.
            if (current % MAX_LIMIT == 0){
                displayAd(mContext);
            }

        } else
            displayAd(mContext);

    }

    private void displayAd(Context mContext){
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.intersterialAd));
        mInterstitialAd.setAdListener(this);

        AdRequest.Builder mBuilder = new AdRequest.Builder();
        mBuilder.addTestDevice("0373AAC7A5F782EC86E9EE9D0A0072A0");

        // State is set before loading starts, so any request made while the load is in flight is
        // rejected by the guard in showFullScreenAd.
        mAdState = AdState.WAITING;

        mInterstitialAd.loadAd(mBuilder.build());
    }

    @Override
    public void onAdClosed() {

        Log.d("onAdClosed()");
        mAdState = AdState.NONE;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("onAdFailedToLoad() "+errorCode);
        super.onAdFailedToLoad(errorCode);

        // Setting the counter to 4 makes the very next song request reach 5, so a failed load is
        // retried at once instead of five songs later.
        current = MAX_LIMIT - 1;
        mAdState = AdState.NONE;
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("onAdLeftApplication()");
        super.onAdLeftApplication();
        mAdState = AdState.NONE;
    }

    @Override
    public void onAdLoaded() {
        Log.d("onAdLoaded()");
        super.onAdLoaded();
        // Marked as displaying before show, so new requests are ignored until the ad is closed or
        // the user leaves the app.
        mAdState = AdState.DISPLAYING;
        if (mInterstitialAd != null)
            mInterstitialAd.show();
    }

    @Override
    public void onAdOpened() {
        Log.d("onAdOpened()");
        super.onAdOpened();
    }

}
