/*
 * Reads pushed messages of the form type__contentId__message, split on "__", and builds the
 * PendingIntent that opens MainActivity with the message attached. Each getter falls back instead
 * of throwing: a missing or non-numeric type gives 0, and a missing part gives "NA".
 */
package com.obvevo.dev.bajao.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obvevo.dev.bajao.MainActivity;

public class PNUtil {

    public static int getNotificationType(String gcmMessage) {
        // Example: "3__42__New song" splits into "3", "42" and "New song", giving type 3; for
        // "hello" parseInt fails and the type is 0.
        String[] splittedString = gcmMessage.split("__");
        int type = 0;
        try {
            type = Integer.parseInt(splittedString[0]);
        } catch (Exception e) {
            type = 0;
        }
        return type;
    }

    public static String getNotificationContentId(String gcmMessage) {
        String[] splittedString = gcmMessage.split("__");
        String contentId = "NA";
        try {
            contentId = splittedString[1];
        } catch (Exception e) {
            contentId = "NA";
        }
        return contentId;
    }

    public static String getNotificationMessage(String gcmMessage) {
        String[] splittedString = gcmMessage.split("__");
        String message = "NA";
        try {
            message = splittedString[2];
        } catch (Exception e) {
            message = "NA";
        }
        return message;
    }

    public static PendingIntent getResultingIntent(Context context,
                                                   String gcmMessage, int notId) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("EXTRA_NOTIFICATION_TYPE", 1);
        resultIntent.putExtra("Push notification", gcmMessage);
        resultIntent.putExtra("Extra Notification Id", notId);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code is the clock in milliseconds cut to an int, so calls made in different
        // milliseconds get distinct PendingIntents instead of reusing one that carries older
        // extras.
        return PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), resultIntent, 0);
    }

    public final static int getCurrentInt() {
        long timestamp = System.currentTimeMillis() / 1000;
        return (int) timestamp;
    }
}
