/*
 * Lists the playlists the user has created, fetched as XML keyed by the stored email. onCreateView
 * inflates the list layout only once and keeps it in mRootView, so the list, the empty text and
 * the progress bar survive when the view is destroyed and recreated. onViewCreated builds the URL,
 * sets up the refresh view on mRootView, and starts the request through retryNetworkRequest.
 * workPlaylist clears RequestManager's cache entry for the URL and then queues an XmlSaxRequest
 * tagged with LOG_TAG. Results go to a new adapter only while the fragment is visible.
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
import com.obvevo.dev.bajao.adapter.MyZonePlaylistItemAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.MyZonePlayListParser;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;

import java.util.List;

public class MyZoneMyPlaylistFragment extends BaseFragment implements
		Response.ErrorListener {
	public static final String LOG_TAG = MyZoneMyPlaylistFragment.class
			.getSimpleName();

	private SuperListview listView1;
	private ProgressBar progressBar1;

	/**
	 * Built in onViewCreated before the first request; retryNetworkRequest depends on it being
	 * set.
	 */
	String urlPlaylist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		urlPlaylist = "http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/getPlayList?PId=7&PAddedBy="
				+ Uri.encode(Pref.getString(PrefType.EMAIL))
				+ "&apikey=YOUR_API_KEY";

		// mRootView is the same object passed in as view, because onCreateView always returns it.
		inflateRefreshView(mRootView);
		retryNetworkRequest();
		UiUtil.setSubtitle(getActivity(), "My Playlist");
		// Sent on each view creation, not on each retry.
		Tracker.sendScreen("My Playlist");
	}

	@Override
	protected void cancelAllNetworkRequest() {
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		workPlaylist(urlPlaylist);
	}

	private void workPlaylist(String urlPlaylist) {
		progressBar1.setVisibility(View.VISIBLE);
		// Runs before every queued request, retries included, using the same URL the request uses.
		RequestManager.clearCache(urlPlaylist);
		XmlSaxRequest<List<PlayListItem>> req = new XmlSaxRequest<List<PlayListItem>>(
				urlPlaylist, new MyZonePlayListParser(),
				new Response.Listener<List<PlayListItem>>() {

					@Override
					public void onResponse(List<PlayListItem> response) {
						showResponseRecieved();
						// The progress bar is hidden before the visibility check, so it disappears
						// even when the result is then dropped.
						progressBar1.setVisibility(View.INVISIBLE);
						setSectionDataPlaylist(response);

					}

				}, MyZoneMyPlaylistFragment.this);
		RequestManager.addToRequestQueue(req, LOG_TAG);

	}

	private void setSectionDataPlaylist(List<PlayListItem> response) {
		// The result is dropped if the fragment is not visible or the parsed list is null.
		// Otherwise a new adapter replaces the old rows.
		if (isVisible() && response != null) {
			MyZonePlaylistItemAdapter myZonePlaylistItemAdapter = new MyZonePlaylistItemAdapter(
					getActivity(), response);
			listView1.setAdapter(myZonePlaylistItemAdapter);
		}
	}

	/**
	 * Outlives the fragment's view, so the inflated hierarchy and its bound widgets are reused on
	 * later onCreateView calls.
	 */
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the layout and binds the widgets. Later calls reuse the kept
		// view, but first detach it from its old parent, because a view with a parent cannot be
		// added to the new container.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.listview, null);
			listView1 = (SuperListview) mRootView
					.findViewById(R.id.listView1);
			((TextView) mRootView.findViewById(R.id.empty_textView))
					.setText("You have not created any playlist yet!! Create a new playlist now,add your favorite songs and share it with your friends.");
			progressBar1 = (ProgressBar) mRootView
					.findViewById(R.id.progressBar1);
		}else if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}

		return mRootView;
	}
}
