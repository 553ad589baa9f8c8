/*
 * Volley request that streams the response bytes through a caller-supplied XmlSaxParser and
 * delivers whatever that parser returns. The cache entry comes from
 * HttpHeaderParser.parseCacheHeaders, and caching is left as XmlRequest sets it.
 */
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;

public class XmlSaxNonCacheRequest<T> extends XmlRequest<T> {
	
	private XmlSaxParser<T> parser;
	
	public XmlSaxNonCacheRequest(String url, XmlSaxParser<T> parser,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// Convenience form for a GET with no body.
		this(Method.GET, url, null, parser, listener, errorListener);
	}

	public XmlSaxNonCacheRequest(int method, String url, String requestBody,
			XmlSaxParser<T> parser, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
		this.parser = parser;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Parse failures, including SAX and I/O errors, come back as ParseError.
			return Response.success(
				parser.parse(new ByteArrayInputStream(response.data), null),
				HttpHeaderParser.parseCacheHeaders(response)
				);
		} catch (Exception ex) {
			return Response.error(new ParseError(ex));
		}
	}

}
