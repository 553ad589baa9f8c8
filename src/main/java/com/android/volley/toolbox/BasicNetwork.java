/*
 * Opens one HttpURLConnection per request with ten-second connect and read timeouts, writes the
 * body for a POST, then reads the status, the headers and the body. A 2xx answer is returned as a
 * NetworkResponse; every other outcome leaves as a VolleyError subclass, chosen by the status, by
 * the exception and by whether a status code had been read. The connection is disconnected on
 * every path out.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.MailformUrlError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Performs a request over HttpURLConnection and turns each failure into its VolleyError.
 */
public class BasicNetwork {

	private static final int TIMEOUT_MS = 10000;

	/**
	 * Returns the 2xx answer. Throws AuthFailureError for 401/403, ServerError for any other
	 * status, TimeoutError on a timeout, MailformUrlError for a bad URL, NoConnectionError when
	 * no answer came, NetworkError when the body could not be read.
	 */
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		HttpURLConnection connection = null;
		// -1 means that no status has been read yet; the IOException handler uses it to tell a
		// failed connection from a failed body read.
		int statusCode = -1;
		try {
			URL url = new URL(request.getUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Turns off HttpURLConnection's own response caching for this connection.
			connection.setUseCaches(false);
			connection.setDoInput(true);
			if (request.getMethod() == Request.Method.POST) {
				connection.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body == null) {
					// A POST without a body still sends an empty one, and no Content-Type header
					// is set.
					body = new byte[0];
				} else {
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
				}
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			} else {
				connection.setRequestMethod("GET");
			}
			statusCode = connection.getResponseCode();
			if (statusCode == -1) {
				// Thrown while statusCode is still -1, so it surfaces as NoConnectionError.
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			// Case-insensitive keys let HttpHeaderParser find "Content-Type" or "Cache-Control"
			// however the server capitalized them.
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// The null key holds the status line; only the first value of a repeated header is
				// kept.
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			// For error statuses the body comes from the error stream, which can be null; a null
			// stream gives an empty body.
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] data = in == null ? new byte[0] : streamToBytes(in);
			NetworkResponse response = new NetworkResponse(statusCode, data, headers, false);
			if (statusCode < 200 || statusCode > 299) {
				if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
						|| statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
					// The error body was read before this throw, so the exception carries the
					// server's message.
					throw new AuthFailureError(response);
				}
				throw new ServerError(response);
			}
			return response;
		} catch (SocketTimeoutException e) {
			throw new TimeoutError();
		} catch (MalformedURLException | IllegalArgumentException e) {
			throw new MailformUrlError("Bad URL " + request.getUrl(), e);
		} catch (IOException e) {
			// An unknown host fails in getResponseCode before any status exists and gives
			// NoConnectionError; a stream cut while reading a 200 body gives NetworkError.
			if (statusCode == -1) {
				throw new NoConnectionError(e);
			}
			throw new NetworkError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] streamToBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Copies 4096-byte chunks until the end of the stream; the finally closes the stream
			// even when a read fails.
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
