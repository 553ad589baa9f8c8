/*
 * Shows the user's favorite songs in one list, fetched as XML from a URL built from the stored
 * email. Each time the view is created, the URL is rebuilt and a fresh request is queued after its
 * cached reply is cleared. The reply replaces the list's adapter only while the fragment is
 * visible. Requests carry LOG_TAG so cancelAllNetworkRequest can drop them together.
 */
package com.obvevo.dev.bajao.fragments;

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
import com.obvevo.dev.bajao.adapter.MyZoneFavoriteAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;

import java.util.List;

public class MyZoneNewFavoriteFragment extends BaseFragment implements Response.ErrorListener {
	public static final String LOG_TAG = MyZoneNewFavoriteFragment.class.getSimpleName();
	private SuperListview listView1;
	private View mRootView;
	private ProgressBar progressBar1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Set in onViewCreated just before the first retryNetworkRequest call that reads it.
	 */
	String urlFavorite;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Tracker.sendScreen("Favorite");
		urlFavorite = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getFavourite?QFlag=1&PId=7&PAddedby="
				+ Pref.getString(PrefType.EMAIL) + "&apikey=YOUR_API_KEY";
		// Unlike inflation in onCreateView, this runs on every view creation, so returning to the
		// fragment reloads the list.
		inflateRefreshView(mRootView);
		retryNetworkRequest();
		UiUtil.setSubtitle(getActivity(), "Favorite");
	}

	@Override
	protected void cancelAllNetworkRequest() {
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		workFavorite(urlFavorite);
	}

	private void workFavorite(String urlFavorite) {
		progressBar1.setVisibility(View.VISIBLE);
		// Clearing the cached entry forces a network reply, so newly added favorites appear.
		RequestManager.clearCache(urlFavorite);
		RequestManager.addToRequestQueue(new XmlSaxRequest<List<Content>>(urlFavorite, new ContentParser(),
				new Response.Listener<List<Content>>() {
					@Override
					public void onResponse(final List<Content> response) {
						showResponseRecieved();
						progressBar1.setVisibility(View.INVISIBLE);
						setSectionDataFavorite(response);
					}
				}, MyZoneNewFavoriteFragment.this), LOG_TAG);
	}

	private void setSectionDataFavorite(List<Content> response) {
		// A null reply, or one arriving while the fragment is not visible, is dropped.
		if (isVisible() && response != null) {
			MyZoneFavoriteAdapter myZoneFavoriteAdapter = new MyZoneFavoriteAdapter(getActivity(), response);
			listView1.setAdapter(myZoneFavoriteAdapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and reused; a kept view is detached from its old parent before it is
		// returned.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.listview, null);
			listView1 = (SuperListview) mRootView.findViewById(R.id.listView1);
			((TextView) mRootView.findViewById(R.id.empty_textView))
					.setText("Your favorite list is empty! To add songs to your Favorites,select the heart icon on the selected song.");
			progressBar1 = (ProgressBar) mRootView.findViewById(R.id.progressBar1);
		} else {
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
		}
		return mRootView;
	}
}
