/*
 * Builds explicit intents for MusicService that carry the given action, with the package set to
 * the app's own. One overload uses the caller's Context and the other uses App.getContext();
 * otherwise the two give the same result.
 */
package com.obvevo.dev.bajao.util;

import android.content.Context;
import android.content.Intent;

import com.obvevo.android.player.MusicService;
import com.obvevo.dev.bajao.App;

public class IntentHelper {

    public static final Intent getMusicIntent(Context mContext, String action) {
        Intent mIntent = new Intent(mContext, MusicService.class);
        mIntent.setPackage(mContext.getPackageName());
        mIntent.setAction(action);
        return mIntent;
    }

    public static final Intent getMusicIntent(String action) {
        Intent mIntent = new Intent(App.getContext(), MusicService.class);
        mIntent.setPackage(App.getContext().getPackageName());
        mIntent.setAction(action);
        return mIntent;
    }

}
