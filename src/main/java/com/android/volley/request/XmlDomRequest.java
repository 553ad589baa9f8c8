/*
 * Volley request returning the response body as an XmlDom, with its cache entry built by
 * HttpHeaderParser.parseIgnoreCacheHeaders. Any exception while building the DOM is delivered as a
 * ParseError.
 */
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

public class XmlDomRequest extends XmlRequest<XmlDom>{

	public XmlDomRequest(int method, String url, String reqBody,
			Response.Listener<XmlDom> listener, Response.ErrorListener errorListener) {
		super(method, url, reqBody, listener, errorListener);
	}

	@Override
	protected Response<XmlDom> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(
				new XmlDom(response.data),
				HttpHeaderParser.parseIgnoreCacheHeaders(response)
				);
		} catch (Exception ex) {
			return Response.error(new ParseError(ex));
		}
	}

}
