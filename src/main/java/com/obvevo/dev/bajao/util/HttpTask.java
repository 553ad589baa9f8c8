/*
 * Runs one GET or POST in the background and reports the outcome to an HttpTaskListener. The
 * static makeRequest methods pass the method, the URL and an optional body as execute arguments,
 * and doInBackground picks a request method from how many arrived. Each request method checks the
 * network mode stored in preferences, then sends the call. On failure it leaves a VolleyError in
 * mVolleyError and returns null, and onPostExecute uses that field to choose onComplete or
 * onError. Bodied POSTs use HttpURLConnection, GETs and bodiless POSTs use the Apache
 * DefaultHttpClient, and makeDirectRequest goes through the nested MakeSeperateRequest instead.
 */
package com.obvevo.dev.bajao.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyLog;
import com.android.volley.error.MailformUrlError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.misc.AsyncTask;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.enums.PrefType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTask extends AsyncTask<String, Void, NetworkResponse> {
	public static final String GET = "GET";
	public static final String POST = "POST";
	private static final String LOG_TAG = HttpTask.class.getSimpleName();

	private HttpTaskListener mHttpTaskListener;
	/**
	 * Failure channel shared between the background step and the result step: each request method
	 * first overwrites it with the network-mode check, the catch blocks fill it, and onPostExecute
	 * treats null as success.
	 */
	VolleyError mVolleyError = null;

	/**
	 * The method comparison is case-sensitive, so "get", null or any other value throws
	 * IllegalArgumentException on the calling thread and no task starts. A GET passes only the
	 * URL, which the one-argument rule in doInBackground sends to makeGetRequest. A POST with a
	 * null or empty body passes two arguments, so makeRequest("POST", u, "", l) ends in the
	 * bodiless makePostRequest(u).
	 */
	public static final void makeRequest(String methd, String url,
			String postData, HttpTaskListener mHttpTaskListener) {
		if (GET.equals(methd)) {
			HttpTask httpTask = new HttpTask();
			httpTask.setHttpTaskListener(mHttpTaskListener);
			httpTask.execute(url);
		} else if (POST.equals(methd)) {
			HttpTask httpTask = new HttpTask();
			httpTask.setHttpTaskListener(mHttpTaskListener);
			if (TextUtils.isEmpty(postData)) {
				httpTask.execute(methd, url);
			} else {
				httpTask.execute(methd, url, postData);
			}
		} else {
			throw new IllegalArgumentException(
					"Cuurently we support only Get and Post Request  only "
							+ HttpTask.class.getName());
		}
	}

	public HttpTask setHttpTaskListener(HttpTaskListener mHttpTaskListener) {
		this.mHttpTaskListener = mHttpTaskListener;
		return this;
	}

	/**
	 * A plain GET with no custom headers and no network-mode check, run by MakeSeperateRequest
	 * through executeOnExecutor on DUAL_THREAD_EXECUTOR rather than through execute.
	 */
	public static final void makeDirectRequest(String mURL,
			HttpTaskListener mHttpTaskListener) {
		MakeSeperateRequest mAynchTas = new MakeSeperateRequest(
				mHttpTaskListener);
		mAynchTas.executeOnExecutor(
				MakeSeperateRequest.DUAL_THREAD_EXECUTOR, mURL);

	}

	/**
	 * This method check any pre requirements are satisfied or not
	 */
	private static boolean isSatisfyPreRequiredment(
			HttpTaskListener mHttpTaskListener) {
		// Applies the same mode test as checkAnyPreRequirementVolleyError, but reports a failure
		// straight to the listener, if there is one, and returns false; true means no rule blocked
		// the call.
		boolean isSatisfy = false;
		Context mContext = App.getContext();
		String mNetwork = Pref.getString(mContext, PrefType.PREF_NETWORK);

		if ("0".equals(mNetwork)
				&& !Util.isNetworkAvailable(mContext)) {
			if (mHttpTaskListener != null) {
				mHttpTaskListener.onError(new VolleyError(mContext
						.getString(R.string.msg_network_not_available)));
			}
		} else if ("1".equals(mNetwork)
				&& !Util.isWifiAvailable(mContext)) {
			if (mHttpTaskListener != null) {
				mHttpTaskListener.onError(new VolleyError(mContext
						.getString(R.string.msg_wifi_mode)));
			}
		} else if ("2".equals(mNetwork)
				&& !Util.isMobileDataAvailable(mContext)) {
			if (mHttpTaskListener != null) {
				mHttpTaskListener.onError(new VolleyError(mContext
						.getString(R.string.msg_mobile_data_unavailable)));
			}
		} else {
			isSatisfy = true;
		}

		return isSatisfy;

	}

	/**
	 * Same dispatch as the headerless makeRequest; the headers reach whichever client sends the
	 * request, and a null table keeps the task's empty default.
	 */
	public static final void makeRequest(String methd, String url,
			String postData, Hashtable<String, String> headers,
			HttpTaskListener mHttpTaskListener) {
		if (GET.equals(methd)) {
			HttpTask httpTask = new HttpTask();

			httpTask.setHeaders(headers);
			httpTask.setHttpTaskListener(mHttpTaskListener);
			httpTask.execute(url);

		} else if (POST.equals(methd)) {
			HttpTask httpTask = new HttpTask();
			httpTask.setHeaders(headers);
			httpTask.setHttpTaskListener(mHttpTaskListener);
			if (TextUtils.isEmpty(postData)) {
				httpTask.execute(methd, url);
			} else {
				httpTask.execute(methd, url, postData);
			}
		} else {
			throw new IllegalArgumentException(
					"Cuurently we support only Get and Post Request  only "
							+ HttpTask.class.getName());
		}
	}

	/**
	 * Starts empty so addHeader works without setHeaders. setHeaders keeps the caller's table
	 * object itself, so later addHeader calls write into that table; Hashtable throws
	 * NullPointerException on a null key or value.
	 */
	private Hashtable<String, String> headers = new Hashtable<String, String>();

	public HttpTask setHeaders(Hashtable<String, String> headerData) {
		if (headerData != null) {
			headers = headerData;
		}

		return this;
	}

	@Override
	protected NetworkResponse doInBackground(String... params) {
		// The argument count picks the request: three means a POST with a body, two means a method
		// plus a URL, and one means a bare URL fetched by GET.
		if (params.length == 3) {
			if (params[0].equals(POST)) {
				return makePostRequest(params[1], params[2]);
			}
		} else if (params.length == 2) {
			if (params[0].equals(GET)) {
				return makeGetRequest(params[1]);
			} else if (params[0].equals(POST)) {
				return makePostRequest(params[1]);
			}
		} else if (params.length == 1) {

			return makeGetRequest(params[0]);
		}

		// Any other shape, such as three arguments led by GET, or none at all, returns null with
		// mVolleyError left null.
		return null;
	}

	private NetworkResponse makePostRequest(String url, String postData) {
		Log.d(LOG_TAG, "makePostRequest:" + url + " ,Data=" + postData);
		// A blocked network mode stops here with the error already stored, and no connection is
		// opened.
		mVolleyError = checkAnyPreRequirementVolleyError();
		if (mVolleyError != null) {
			return null;
		}
		HttpURLConnection con = null;
		// Stays -1 if the failure comes before a status is read, and the IOException branch then
		// treats it as a non-server error.
		int responseCode = -1;
		try {
			URL obj = new URL(url);
			con = (HttpURLConnection) obj.openConnection();

			// add request header
			con.setRequestMethod("POST");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Limits only the connect phase, to 10 s.
			con.setConnectTimeout(10000);
			// Send post request
			con.setRequestProperty("Content-length",
					String.valueOf(postData.getBytes().length));
			// Caller headers are set after the defaults, so a caller's Content-Type or
			// Accept-Language replaces them. They must come before getOutputStream, since request
			// properties can't be set once the connection is open. The Content-length above counts
			// postData.getBytes() in the default charset.
			setHeaders(con);
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(postData);
			wr.flush();
			wr.close();

			// Read before getInputStream, which throws for error statuses; a 503 therefore reaches
			// the IOException branch with responseCode 503 and becomes a ServerError.
			responseCode = con.getResponseCode();
			Log.d("Sending 'POST' request to URL : " + url);
			Log.d("Post parameters : " + postData);
			Log.d("Response Code : " + responseCode);
			InputStream stream = con.getInputStream();

			byte[] inputData = streamToBytes(stream);
			stream.close();
			Log.d("Response: " + new String(inputData));
			return new NetworkResponse(responseCode, inputData);

		} catch (SocketTimeoutException | ConnectTimeoutException e) {
			mVolleyError = new TimeoutError();
		} catch (MalformedURLException e) {
			mVolleyError = new MailformUrlError("Bad URL " + url, e);
		} catch (IOException e) {
			VolleyLog.e("Unexpected response code %d for %s", responseCode,
					con.getURL().toString());
			// A status of 500 or above gives ServerError, and anything lower, including -1, gives
			// a plain VolleyError; a 404, for example, gives a VolleyError. Both wrap
			// NetworkResponse(-1, null, null, false), so neither keeps the real status or the
			// body.
			if (responseCode >= 500) {
				mVolleyError = new ServerError(new NetworkResponse(
						-1, null, null, false));
			} else {
				mVolleyError = new VolleyError(new NetworkResponse(
						-1, null, null, false));
			}

		} catch (Exception e) {

			// Any other exception becomes a VolleyError built from its cause, which may be null.
			mVolleyError = new VolleyError(e.getCause());

		}

		return null;
	}

	/**
	 * Returns null when the call may go ahead. The stored preference is a string: "0" needs
	 * Util.isNetworkAvailable, "1" needs Util.isWifiAvailable and "2" needs
	 * Util.isMobileDataAvailable. Null or any other value blocks nothing.
	 */
	private static VolleyError checkAnyPreRequirementVolleyError() {
		VolleyError error = null;
		Context mContext = App.getContext();
		String mNetwork = Pref.getString(mContext, PrefType.PREF_NETWORK);
		if ("0".equals(mNetwork)
				&& !Util.isNetworkAvailable(mContext)) {

			error = new VolleyError(
					mContext.getString(R.string.msg_network_not_available));

		} else if ("1".equals(mNetwork)
				&& !Util.isWifiAvailable(mContext)) {

			error = new VolleyError(mContext.getString(R.string.msg_wifi_mode));
		} else if ("2".equals(mNetwork)
				&& !Util.isMobileDataAvailable(mContext)) {

			error = new VolleyError(
					mContext.getString(R.string.msg_mobile_data_unavailable));
		}

		return error;

	}

	@Override
	protected void onPostExecute(NetworkResponse result) {

		if (mHttpTaskListener != null) {
			// The outcome depends on mVolleyError alone, not on the status. The Apache-client
			// paths return a 404 response without throwing, so it arrives through onComplete,
			// while the HttpURLConnection path throws on it and ends in onError. With no listener
			// the result is dropped.
			if (mVolleyError == null) {
				Log.d(LOG_TAG, "Network call Success : ");
				mHttpTaskListener.onComplete(result);
			} else {
				Log.e(LOG_TAG, VolleyErrorHelper.getMessage(mVolleyError,
						App.getContext()));
				mHttpTaskListener.onError(mVolleyError);
			}
		}
	}

	/**
	 * Copies the stream in reads of up to 1024 bytes until read returns -1; an empty body gives an
	 * empty array. The caller closes the stream.
	 */
	private byte[] streamToBytes(InputStream stream) throws IOException {
		int bufferSize = 1024;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		byte[] data = new byte[bufferSize];
		int count;

		while ((count = stream.read(data)) != -1) {
			buffer.write(data, 0, count);
		}

		return buffer.toByteArray();
	}

	/**
	 * setRequestProperty replaces any earlier value with the same name, which is what lets caller
	 * headers override the defaults in makePostRequest.
	 */
	private void setHeaders(HttpURLConnection conn) {
		if (headers != null && !headers.isEmpty()) {
			Set<String> set = headers.keySet();
			Iterator<String> mIterator = set.iterator();
			while (mIterator.hasNext()) {
				String mKey = mIterator.next();
				String value = headers.get(mKey);
				conn.setRequestProperty(mKey, value);
			}
		}
	}

	/**
	 * Bodiless POST through DefaultHttpClient, reached when makeRequest gets no post data; its
	 * steps match makeGetRequest.
	 */
	private NetworkResponse makePostRequest(String url) {
		Log.d("makePostRequest: " + url);
		mVolleyError = checkAnyPreRequirementVolleyError();
		if (mVolleyError != null) {
			return null;
		}

		// Declared outside the try so the IOException branch can read the status of a response
		// that did arrive.
		org.apache.http.HttpResponse response = null;
		HttpPost mPost = null;
		try {
			URL newurl = new URL(url);
			// The URI constructor quotes illegal characters such as spaces in path and query, and
			// '%' too, so the escapes the caller already made are put back as they were. Any
			// fragment in url is dropped.
			URI uriRegEncoded = new URI(newurl.getProtocol(), // retrieve
																// protocol
					newurl.getUserInfo(), newurl.getHost(), newurl.getPort(), // retrieve host
					newurl.getPath(), // retrieve path
					newurl.getQuery(), null);
			uriRegEncoded = new URI(keepEscapes(uriRegEncoded));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			mPost = new HttpPost();
			mPost.setURI(uriRegEncoded);

			setHeaders(mPost);

			response = httpClient.execute(mPost);
			HttpEntity resEntity = response.getEntity();
			InputStreamReader bisr = new InputStreamReader(
					resEntity.getContent());

			// The body is decoded with the default charset and re-encoded by getBytes below, so
			// the NetworkResponse holds that text rather than the raw bytes.
			char[] buffer = new char[1024];
			Writer writer = new StringWriter();
			int n;
			while ((n = bisr.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			Log.d("Response: " + writer.toString());
			return new NetworkResponse(response.getStatusLine()
					.getStatusCode(), writer.toString().getBytes());

		} catch (SocketTimeoutException e) {
			mVolleyError = new TimeoutError();
		} catch (ConnectTimeoutException e) {
			mVolleyError = new TimeoutError();
		} catch (MalformedURLException e) {
			mVolleyError = new MailformUrlError("Bad URL " + url, e);
		} catch (IOException e) {
			int statusCode = 0;
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
			} else {
				mVolleyError = new NoConnectionError(new NetworkResponse(
						-1, null, null, false));

			}

			VolleyLog.e("Unexpected response code %d for %s", statusCode,
					mPost.getURI().toString());
			// 500 or above gives ServerError; anything lower, including the 0 kept when no
			// response came back, gives a plain VolleyError.
			if (statusCode >= 500) {
				mVolleyError = new ServerError(new NetworkResponse(
						-1, null, null, false));
			} else {
				mVolleyError = new VolleyError(new NetworkResponse(
						-1, null, null, false));
			}

		} catch (Exception e) {

			mVolleyError = new VolleyError(e.getCause());

		}

		return null;

	}

	/** The URI as ASCII, with each "%XX" escape that the constructor quoted into "%25XX" restored. */
	static String keepEscapes(URI uri) {
		// Example: the URI constructor quotes the path "/my song%21" as "/my%20song%2521", and the
		// pattern turns "%2521" back into "%21". A "%25" not followed by two hex digits is left as
		// it is.
		return uri.toASCIIString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
	}

	/**
	 * addHeader appends rather than replaces, so each table entry becomes one header on the
	 * request.
	 */
	private void setHeaders(HttpPost mPost) {

		if (headers != null && !headers.isEmpty()) {
			Set<String> set = headers.keySet();
			Iterator<String> mIterator = set.iterator();
			while (mIterator.hasNext()) {
				String mKey = mIterator.next();
				String value = headers.get(mKey);
				mPost.addHeader(mKey, value);

			}
		}
	}

	/**
	 * Same steps as the bodiless makePostRequest, with an HttpGet: network check, URL rebuilt
	 * through URI and keepEscapes, caller headers added, body read as text.
	 */
	private NetworkResponse makeGetRequest(String url) {
		Log.d("makeGetRequest: " + url);
		mVolleyError = checkAnyPreRequirementVolleyError();
		if (mVolleyError != null) {
			return null;
		}

		org.apache.http.HttpResponse response = null;
		HttpGet mHttpGet = null;
		try {
			URL mUrl = new URL(url);
			URI uriRegEncoded = new URI(mUrl.getProtocol(), // retrieve
																// protocol
					mUrl.getUserInfo(), mUrl.getHost(), mUrl.getPort(), // retrieve host
					mUrl.getPath(), // retrieve path
					mUrl.getQuery(), null);
			uriRegEncoded = new URI(keepEscapes(uriRegEncoded));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			mHttpGet = new HttpGet();
			mHttpGet.setURI(uriRegEncoded);

			setHeaders(mHttpGet);

			response = httpClient.execute(mHttpGet);
			HttpEntity resEntity = response.getEntity();
			InputStreamReader bisr = new InputStreamReader(
					resEntity.getContent());

			char[] buffer = new char[1024];
			Writer writer = new StringWriter();
			int n;
			while ((n = bisr.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			Log.d("Response: " + writer.toString());
			return new NetworkResponse(response.getStatusLine()
					.getStatusCode(), writer.toString().getBytes());

		} catch (SocketTimeoutException e) {
			mVolleyError = new TimeoutError();
		} catch (ConnectTimeoutException e) {
			mVolleyError = new TimeoutError();
		} catch (MalformedURLException e) {
			mVolleyError = new MailformUrlError("Bad URL " + url, e);
		} catch (IOException e) {
			int statusCode = 0;
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
			} else {
				mVolleyError = new NoConnectionError(new NetworkResponse(
						-1, null, null, false));

			}

			VolleyLog.e("Unexpected response code %d for %s", statusCode,
					mHttpGet.getURI().toString());
			if (statusCode >= 500) {
				mVolleyError = new ServerError(new NetworkResponse(
						-1, null, null, false));
			} else {
				mVolleyError = new VolleyError(new NetworkResponse(
						-1, null, null, false));
			}

		} catch (Exception e) {

			mVolleyError = new VolleyError(e.getCause());

		}

		return null;

	}

	private void setHeaders(HttpGet mHttpGet) {

		if (headers != null && !headers.isEmpty()) {
			Set<String> set = headers.keySet();
			Iterator<String> mIterator = set.iterator();
			while (mIterator.hasNext()) {
				String mKey = mIterator.next();
				String value = headers.get(mKey);
				mHttpGet.addHeader(mKey, value);

			}
		}
	}

	/**
	 * Writes into whichever table is current, the default or the one given to setHeaders, and
	 * returns this for chaining. Call it before execute, because the request methods read the
	 * table in the background.
	 */
	public HttpTask addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}

	/**
	 * A separate GET over HttpURLConnection that returns the body as a String; onPostExecute
	 * rebuilds a NetworkResponse from responseCode and that string's default-charset bytes.
	 */
	public static class MakeSeperateRequest extends
			AsyncTask<String, Void, String> {
		VolleyError mVolleyError = null;
		/**
		 * Holds -1 until getResponseCode returns, and is shared with the IOException branch and
		 * onPostExecute.
		 */
		int responseCode = -1;

		HttpTaskListener mHttpTaskListener;

		public MakeSeperateRequest(HttpTaskListener mHttpTaskListener) {

			this.mHttpTaskListener = mHttpTaskListener;
		}

		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection con = null;
			try {
				URL obj = new URL(params[0]);
				con = (HttpURLConnection) obj.openConnection();

				con.setConnectTimeout(10000);
				// No body is sent: with output enabled the connection would turn the GET into a POST.
				con.setDoOutput(false);
				// Read first because getInputStream throws for error statuses, so the IOException
				// branch still knows the code and a status of 500 or higher becomes a ServerError.
				responseCode = con.getResponseCode();
				InputStream stream = con.getInputStream();

				int bufferSize = 1024;
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();

				byte[] data = new byte[bufferSize];
				int count;

				while ((count = stream.read(data)) != -1) {
					buffer.write(data, 0, count);
				}

				byte[] inputData = buffer.toByteArray();
				stream.close();
				Log.d("Response: " + new String(inputData));
				return new String(inputData);
			} catch (SocketTimeoutException | ConnectTimeoutException e) {
				mVolleyError = new TimeoutError();
			} catch (MalformedURLException e) {
				mVolleyError = new MailformUrlError("Bad URL " + params[0], e);
			} catch (IOException e) {
				VolleyLog.e("Unexpected response code %d for %s", responseCode,
						con.getURL().toString());
				if (responseCode >= 500) {
					mVolleyError = new ServerError(new NetworkResponse(
							-1, null, null, false));
				} else {
					mVolleyError = new VolleyError(new NetworkResponse(
							-1, null, null, false));
				}

			} catch (Exception e) {

				mVolleyError = new VolleyError(e.getCause());

			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Needs a non-null listener, since both branches call it directly; success here
			// depends only on mVolleyError.
			if (mVolleyError != null) {
				mHttpTaskListener.onError(mVolleyError);
			} else {
				mHttpTaskListener.onComplete(new NetworkResponse(
						responseCode, s.getBytes()));
			}
		}
	}

}
