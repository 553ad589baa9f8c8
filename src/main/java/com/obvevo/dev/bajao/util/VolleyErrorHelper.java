/*
 * Turns a Volley error into a string to show the user. It tests error kinds in a fixed order:
 * timeout, server or auth failure, network or no connection, malformed URL, then any other
 * VolleyError. Server failures go through handleServerError, which chooses between the error's own
 * message and a stock message based on the HTTP status. Every other path ends in a string resource
 * or the error's own message.
 */
package com.obvevo.dev.bajao.util;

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
import com.obvevo.biscootapp.R;

public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user against
     * the specified error object.
     */
    public static String getMessage(Object error, Context context) {
        String errorStr;
        // This is tested first, so a timeout always maps to generic_server_down whatever the later
        // branches would say.
        if (error instanceof TimeoutError) {
            errorStr = context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
        	errorStr = handleServerError(error, context);
        	} else if (isNetworkProblem(error)) {
            errorStr = context.getResources().getString(R.string.no_internet);
        } else if(error instanceof MailformUrlError){
        	MailformUrlError urlError = (MailformUrlError) error;
        	errorStr = urlError.getMessage();	
        }else {
        	// An unmatched VolleyError with a non-empty message returns that message directly. A
        	// null or empty message, or an object that is not a VolleyError at all, falls through
        	// to generic_error.
        	if(error instanceof VolleyError){
        		VolleyError vError = (VolleyError) error;
        		errorStr = vError.getMessage();
        		if(!TextUtils.isEmpty(errorStr))
        			return errorStr;
        	}
        	errorStr = context.getResources().getString(R.string.generic_error);
        }

        return errorStr;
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
     * Handles the server error, tries to determine whether to show a stock
     * message or to show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
    	// The cast holds because only ServerError or AuthFailureError objects, both Volley error
    	// types, pass isServerProblem.
    	VolleyError error = (VolleyError) err;
        String res;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // For example, a 404 returns error.getMessage() as is (possibly null), while a 500 or
            // 503 returns generic_server_down.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    return error.getMessage();

                default:
                    return context.getResources().getString(R.string.generic_server_down);
            }
        }else{
        	// With no network response attached, the status cannot be read, so the generic message
        	// is used.
        	res = context.getResources().getString(R.string.generic_error);
        }
        return res;
    }
}
