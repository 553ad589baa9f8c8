package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import stubs.LocalIdentity;

/**
 * Stand-in for the Facebook SDK's GraphRequest. The only node answered is "me": the local
 * identity of stubs/identity.properties (id, name, first_name, last_name, email, gender). Any
 * other path answers with no object.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String mGraphPath;
    private final Callback mCallback;

    /**
     * The token, parameters and method are ignored here, though the SDK sends them, and
     * executeAsync returns void rather than a GraphRequestAsyncTask.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mGraphPath = graphPath;
        mCallback = callback;
    }

    /** Answers on the main thread, as the SDK does. */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse("me".equals(mGraphPath) ? LocalIdentity.toJson() : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        });
    }
}
