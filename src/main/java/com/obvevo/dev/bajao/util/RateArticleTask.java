/*
 * Sends a rating request in the background and, back on the UI thread, parses the XML reply to
 * show its message and store the new rating on the content item. The caller passes the full
 * request URL as the first execute argument. doInBackground posts to that URL and returns the
 * reply text, or null if any step throws. onPostExecute acts only on a non-empty reply.
 */
package com.obvevo.dev.bajao.util;

import android.os.AsyncTask;

import com.obvevo.dev.bajao.dialogs.RatingArticleFragment;
import com.obvevo.dev.bajao.model.ResultResponceParser;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class RateArticleTask extends AsyncTask<String,Void,String>{
	private RatingArticleFragment.RatingListener mListener;
	private ShowTymHomeContent mContent;
	public RateArticleTask(RatingArticleFragment.RatingListener listener,ShowTymHomeContent content){
		mListener=listener;
		mContent=content;
	}
	@Override
	protected String doInBackground(String... params) {
		// Stays null if any step below throws, and onPostExecute then does nothing, not even
		// notify the listener.
		String body=null;
		try {
			String finalURL=params[0];
			// The reply is copied in chunks of up to 1024 chars until read returns -1;
			// InputStreamReader decodes with the platform default charset.
			char[] buffer = new char[1024];
			Writer writer = new StringWriter();
			URL url=new URL(finalURL);
			// The multi-argument URI constructor quotes characters such as spaces in the path and
			// query, which URL accepts raw, and '%' too: the escapes already made are put back. The
			// fragment is not carried over.
			URI uriRegEncoded=new URI(url.getProtocol(),url.getUserInfo(),url.getHost(),url.getPort(),url.getPath(),url.getQuery(),null);
			uriRegEncoded=new URI(HttpTask.keepEscapes(uriRegEncoded));
			DefaultHttpClient httpClient=new DefaultHttpClient();
			// A POST with no body: all request data travels in the URL's query.
			HttpPost method=new HttpPost();
			method.setURI(uriRegEncoded);
			HttpResponse response = httpClient.execute(method);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			Reader reader = new InputStreamReader(content);
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			body = writer.toString();
		} catch (Exception e) {
		}
		return body;
	}
	@Override
	protected void onPostExecute(String result) {
		if(result!=null&&!result.equals("")){
			ResultResponceParser sParser=new ResultResponceParser();
			try {
				ByteArrayInputStream mInputStream=new ByteArrayInputStream(result.getBytes());
				SAXParserFactory factory=SAXParserFactory.newInstance();
				// The response comes from the network, so external entities are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser=factory.newSAXParser();
				parser.parse(mInputStream,sParser);
				// The message and the rating come from the same parse, so if parsing throws, the
				// lines from the failing one on are skipped.
				Util.displayMessage(sParser.getResult());
				mContent.setRating(sParser.getRating());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached for every non-empty reply, even when parsing failed; the listener is told of
			// completion either way.
			if(mListener!=null){
				mListener.onRateComplete();
			}
		}
	}
	
}
