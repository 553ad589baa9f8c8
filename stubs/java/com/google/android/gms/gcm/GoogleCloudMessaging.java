package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging. There is no GCM service here:
 * register gives a local registration id at once, and a push message is an intent with the
 * action com.google.android.c2dm.intent.RECEIVE that a test (playing GCM) sends to the app's
 * receiver.
 */
public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // Gives a new object on each call, whereas the library hands out one shared instance.
        return new GoogleCloudMessaging(context);
    }

    /**
     * The "message_type" extra of a received GCM intent, MESSAGE_TYPE_MESSAGE when it has none;
     * null for any other intent.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /** Returns the local registration id of this app for the first sender id. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        // Made locally without asking any service, whereas the library registers with GCM and
        // throws IOException on failure.
        return "local:" + mContext.getPackageName() + ":" + senderIds[0];
    }
}
