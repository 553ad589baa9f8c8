package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.Map;
import java.util.WeakHashMap;

import stubs.LocalIdentity;

/**
 * Stand-in for the Facebook SDK's ShareDialog: a share always succeeds. show() reports
 * onSuccess, on the main thread, to the callback last registered by a ShareDialog of the same
 * activity.
 */
public final class ShareDialog {

    private static final Map<Activity, FacebookCallback<Sharer.Result>> sCallbacks = new WeakHashMap<Activity, FacebookCallback<Sharer.Result>>();

    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * The callback manager, through which the SDK routes results, is ignored; the callback is kept
     * per activity instead.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        synchronized (sCallbacks) {
            sCallbacks.put(mActivity, callback);
        }
    }

    /**
     * Opens no dialog and ignores the content, whereas the SDK shows a share dialog.
     */
    public static void show(Activity activity, ShareLinkContent content) {
        final FacebookCallback<Sharer.Result> callback;
        synchronized (sCallbacks) {
            callback = sCallbacks.get(activity);
        }
        final Sharer.Result result = new Sharer.Result(LocalIdentity.get("id") + "_" + System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
