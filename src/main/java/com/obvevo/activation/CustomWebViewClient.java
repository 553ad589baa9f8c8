/*
 * Keeps every clicked link inside the WebView that raised it; returning true cancels the default
 * handling.
 */
package com.obvevo.activation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens every link in the same WebView instead of handing it to a browser.
 */
public class CustomWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
