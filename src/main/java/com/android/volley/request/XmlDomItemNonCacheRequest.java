/*
 * Volley request that wraps the response body in an XmlDom and hands it to a caller-supplied
 * XmlDomParser. The parser's result is delivered with a cache entry from
 * HttpHeaderParser.parseCacheHeaders.
 */
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

public class XmlDomItemNonCacheRequest<Result> extends XmlRequest<Result> {

	private XmlDomParser<Result> domParser;
	
	public XmlDomItemNonCacheRequest(String url,
			XmlDomParser<Result> xmlParser, 
			Response.Listener<Result> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, null, listener, errorListener);
		this.domParser = xmlParser;
	}
	
	public XmlDomItemNonCacheRequest(int method, String url, String reqBody,
			XmlDomParser<Result> xmlParser, 
			Response.Listener<Result> listener, Response.ErrorListener errorListener) {
		super(method, url, reqBody, listener, errorListener);
		// Only this constructor sets the cache flag; the GET constructor leaves XmlRequest's
		// default.
		super.setShouldCache(true);
		this.domParser = xmlParser;
	}

	@Override
	protected Response<Result> parseNetworkResponse(NetworkResponse response) {
		try {
			// The parser gets a null Handler. Any failure, whether in building the XmlDom or in
			// parsing, becomes a ParseError for the error listener.
			return Response.success(
					domParser.parse(new XmlDom(response.data), null),
					HttpHeaderParser.parseCacheHeaders(response)
					);
		} catch (Exception ex) {
			return Response.error(new ParseError(ex));
		}
	}

}
