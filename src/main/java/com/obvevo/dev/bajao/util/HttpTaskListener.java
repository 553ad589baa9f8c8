/*
 * Receives a request's outcome: onComplete gets the NetworkResponse, onError the VolleyError.
 */
package com.obvevo.dev.bajao.util;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;

public interface HttpTaskListener {
	void onComplete(NetworkResponse  response);
	void onError(VolleyError mVolleyError);
}
