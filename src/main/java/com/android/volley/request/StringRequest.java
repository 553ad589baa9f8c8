/*
 * Decodes the answer's bytes into a String in the charset named by Content-Type, builds the cache
 * entry from the headers and hands the text to the listener; the constructor without a method uses
 * GET.
 */
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is the body as a String, in the charset the server names.
 */
public class StringRequest extends Request<String> {
	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name, such as "charset=foo", falls back to the platform default
			// charset rather than failing the request.
			parsed = new String(response.data);
		}
		// Always a success, since any byte sequence decodes to some String.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
