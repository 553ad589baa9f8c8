/*
 * Lists the user's dedications, fetched as XML keyed by the stored email, asking for page 1 with
 * up to 50 records. onViewCreated builds the URL, binds the list, the empty-state text and the
 * progress bar, sets up the refresh view and calls retryNetworkRequest. workDedicate queues an
 * XmlSaxRequest parsed by DedicationParser and tagged with LOG_TAG so cancelAllNetworkRequest can
 * drop it. Errors go to this fragment as its ErrorListener. On success the progress bar is hidden
 * and, if the fragment is still visible, a new adapter replaces the list contents.
 */
package com.obvevo.dev.bajao.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.superlistview.SuperListview;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.MyZoneDedicationAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Dedication;
import com.obvevo.dev.bajao.model.DedicationParser;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;

import java.util.List;

public class MyZoneDedicateFragment extends BaseFragment implements
		Response.ErrorListener {
	public static final String LOG_TAG = MyZoneDedicateFragment.class
			.getSimpleName();

	private SuperListview listView1;

	private ProgressBar progressBar1;

	/**
	 * Set in onViewCreated before the first request. retryNetworkRequest reads it, so a retry only
	 * works after the view has been created.
	 */
	String urlDedicate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The email is URI-encoded so characters such as "@" and "+" survive as a query value.
		urlDedicate = "http://app.musicservice.example/mjsvc/myjamservice.svc/xmlservice/getDedicated?PId=7&EmailID="
				+ Uri.encode(Pref.getString(PrefType.EMAIL))
				+ "&ddType=1&pageno=1&records=50&reqfor=d&apikey=YOUR_API_KEY";

		listView1 = (SuperListview) view.findViewById(R.id.listView1);
		((TextView) view.findViewById(R.id.empty_textView))
				.setText("Oops! Your dedicate list is empty.");
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		inflateRefreshView(view);
		retryNetworkRequest();

		UiUtil.setSubtitle(getActivity(), "Dedicate");

	}

	@Override
	protected void cancelAllNetworkRequest() {
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		workDedicate(urlDedicate);
	}

	private void workDedicate(String urlDedicate) {
		showRefreshLayout();
		progressBar1.setVisibility(View.VISIBLE);
		XmlSaxRequest<List<Dedication>> req = new XmlSaxRequest<List<Dedication>>(
				urlDedicate, new DedicationParser(),
				new Response.Listener<List<Dedication>>() {

					@Override
					public void onResponse(List<Dedication> response) {
						// The progress bar is hidden before the visibility check, so it disappears
						// even when the result is then dropped.
						showResponseRecieved();
						progressBar1.setVisibility(View.INVISIBLE);
						setSectionDataDedicate(response);

					}

				}, MyZoneDedicateFragment.this);
		RequestManager.addToRequestQueue(req, LOG_TAG);
		// Sent on each request, so every retry logs the screen again.
		Tracker.sendScreen("Dedicate");
	}

	private void setSectionDataDedicate(List<Dedication> response) {
		// If the fragment is hidden or detached when the response arrives, or the parsed list is
		// null, the result is dropped and the list keeps its old contents.
		if (isVisible() && response != null) {
			showResponseRecieved();
			MyZoneDedicationAdapter myZoneDedicationAdapter = new MyZoneDedicationAdapter(
					getActivity(), response);
			// A new adapter is created on every successful load, so a retry replaces the rows
			// instead of adding to them.
			listView1.setAdapter(myZoneDedicationAdapter);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview, null);
	}

}
