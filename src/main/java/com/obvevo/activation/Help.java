/*
 * Screen that shows a progress bar while a WebView loads Constant.URL_HELP with JavaScript on,
 * hiding the bar when the page reports full progress.
 */
package com.obvevo.activation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvevo.biscootapp.R;

public class Help extends Activity {
	
	private WebView view;
	private ProgressBar progressBar;
	final Activity activity = this;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		view = (WebView) findViewById(R.id.helpWebView);
		progressBar = (ProgressBar) findViewById(R.id.helpProgressBar);
		view.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress is reported from 0 to 100, so only a finished load hides the bar.
				if (progress > 99) {
					progressBar.setVisibility(View.GONE);
				}
				activity.setProgress(progress * 1000);
			}
		});
		makeRequest();
	}

	private void makeRequest() {
		view.getSettings().setJavaScriptEnabled(true);
		// Installed before loadUrl so that this load goes through the client.
		view.setWebViewClient(new CustomWebViewClient());
		view.loadUrl(Constant.URL_HELP);
	}

}
