/*
 * Volley request whose result is the response body parsed into an XmlDom, with the cache entry
 * taken from HttpHeaderParser.parseCacheHeaders. The caching flag is left as XmlRequest sets it.
 */
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

public class XmlDomNonCacheRequest extends XmlRequest<XmlDom> {

	public XmlDomNonCacheRequest(int method, String url, String requestBody,
			Response.Listener<XmlDom> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	@Override
	protected Response<XmlDom> parseNetworkResponse(NetworkResponse response) {
		try {
			// Failures while building the DOM become a ParseError.
			return Response.success(
				new XmlDom(response.data),
				HttpHeaderParser.parseCacheHeaders(response)
				);
		} catch (Exception ex) {
			return Response.error(new ParseError(ex));
		}
	}

}
