/*
 * Shared base of the XML requests: it keeps the listener and an optional body, encodes the body as
 * UTF-8 for BasicNetwork and delivers the parsed result. The content type stays the base class's
 * form-encoded default, and the method is whatever the subclass passes.
 */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * Base of the XML requests: an optional String body, and the parsed result handed to the
 * listener on the main thread. Subclasses parse the answer in parseNetworkResponse.
 */
public abstract class XmlRequest<T> extends Request<T> {

	private static final String PROTOCOL_CHARSET = "utf-8";

	private final Response.Listener<T> mListener;
	private final String mRequestBody;

	public XmlRequest(int method, String url, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mRequestBody = requestBody;
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public byte[] getBody() {
		try {
			return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			// Every Java platform must support UTF-8, so this branch is not taken in practice.
			return null;
		}
	}
}
