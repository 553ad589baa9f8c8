/*
 * The URL and title reach the view only through the fragment's arguments bundle, so the system
 * restores them when it recreates the fragment. onCreateView inflates the layout without attaching
 * it to the container. onViewCreated then fills in the title and starts the page load.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvevo.activation.CustomWebViewClient;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;

/**
 * A dialog showing a titled web page (the terms and conditions) in its own WebView.
 */
public class TermsAndConditionFragment extends DialogFragment {

	private static final String EXTRA_URL = "EXTRA_URL";
	private static final String EXTRA_TITLE = "EXTRA_TITLE";

	/**
	 * Build the fragment here rather than with the constructor. onViewCreated reads both values
	 * from getArguments(), which is null for a fragment made with new alone, and a null there
	 * throws.
	 */
	public static final TermsAndConditionFragment create(String url, String title) {
		TermsAndConditionFragment mTermsAndConditionFragment = new TermsAndConditionFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString(EXTRA_URL, url);
		mBundle.putString(EXTRA_TITLE, title);
		mTermsAndConditionFragment.setArguments(mBundle);
		return mTermsAndConditionFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.terms_and_condition, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((FontTextView) view.findViewById(R.id.dialogTitle)).setText(getArguments().getString(EXTRA_TITLE));

		WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.loadUrl(getArguments().getString(EXTRA_URL));
	}
}
