/*
 * Turns an error object from a Volley request into a message string for the user. The checks run
 * in a fixed order: timeout, then server errors, then network errors, then malformed URLs, then
 * any other VolleyError, then a generic fallback. Server errors are passed to a helper that uses
 * the status code to choose between the error's own message and the generic one.
 */
package com.obvevo.videoplayerlib;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.MailformUrlError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

/**
 * Maps Volley errors to user-facing messages.
 */
public class VolleyErrorHelper {

    /**
     * Returns a user-facing message for the given error.
     */
    public static String getMessage(Object error, Context context) {
        String message;
        // Timeouts are checked first so they get the server-down text rather than the generic
        // VolleyError branch below.
        if (error instanceof TimeoutError) {
            message = context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            message = handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            message = context.getResources().getString(R.string.msg_network_not_available);
        } else if (error instanceof MailformUrlError) {
            MailformUrlError volleyError = (MailformUrlError) error;
            message = volleyError.getMessage();
        } else if (error instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) error;
            message = volleyError.getMessage();
            // A VolleyError with no message falls back to the generic server-down text.
            if (TextUtils.isEmpty(message))
                message = context.getResources().getString(R.string.generic_server_down);
        } else {
            message = context.getResources().getString(R.string.generic_server_down);
        }
        return message;
    }

    /**
     * Determines whether the error is related to network
     */
    public static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // The cast holds because the only caller passes errors that isServerProblem matched, and
        // both of those types are VolleyErrors.
        VolleyError error = (VolleyError) err;
        String message;
        NetworkResponse response = error.networkResponse;

        // Without a network response no status code exists, so the generic text is used.
        if (response != null) {
            switch (response.statusCode) {
                // 404, 422 and 401 return the error's own message, which is not checked for
                // emptiness here; any other code, such as 500, gets the generic server-down text.
                case 404:
                case 422:
                case 401:
                    message = error.getMessage();
                    break;
                default:
                    message = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        } else {
            message = context.getResources().getString(R.string.generic_server_down);
        }
        return message;
    }
}
