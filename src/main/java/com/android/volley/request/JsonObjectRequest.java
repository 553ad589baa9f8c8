/*
 * Sends an optional JSONObject as a UTF-8 JSON body and parses the answer into a JSONObject. The
 * constructor picks the method from whether a body is given. parseNetworkResponse decodes the
 * bytes in the charset named by Content-Type and builds the cache entry from the headers, and
 * deliverResponse hands the object to the listener.
 */
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is a JSONObject. Without a request object it is a GET; with one, a
 * POST carrying it as the body.
 */
public class JsonObjectRequest extends Request<JSONObject> {
	private static final String PROTOCOL_CHARSET = "utf-8";

	private final Response.Listener<JSONObject> mListener;
	private final String mRequestBody;

	public JsonObjectRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// new JsonObjectRequest(url, null, ...) is a GET; passing any object, even an empty {},
		// makes it a POST.
		super(jsonRequest == null ? Method.GET : Method.POST, url, errorListener);
		mListener = listener;
		// Serialized once here, so changes made to jsonRequest after construction are not sent.
		mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public byte[] getBody() {
		try {
			return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=" + PROTOCOL_CHARSET;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
