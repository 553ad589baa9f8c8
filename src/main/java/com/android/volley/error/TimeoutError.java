package com.android.volley.error;

/**
 * The connection or the read timed out.
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
