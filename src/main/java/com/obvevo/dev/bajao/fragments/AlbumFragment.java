/*
 * Shows one album: a banner image and a list of its tracks, fetched as XML from the URL in the
 * AlbumInfo held in the fragment arguments. The view is built once and reused. Fetching starts
 * from onCreateView, again from onStart when the URL differs from prevRequest, and from updateData
 * when another album is shown. Responses fill the adapter and are stored back in the AlbumInfo.
 * The buttons hand the adapter's current items to the player service, the download manager or the
 * share helper.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.AlbumItemAdapter;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements View.OnClickListener {
	public final static String LOG_TAG = "AlbumFragment";
	/**
	 * Argument key for the AlbumInfo: create writes it, onCreateView reads it and updateData
	 * replaces it.
	 */
	public final static String EXTRA_ITEM = "extra_item";

	private ImageView banner;
	private ListView listView1;
	private ProgressBar progressBar1;

	private View mRootView;
	private AlbumItemAdapter mAlbumItemAdapter;
	private AlbumInfo mAlbumInfo;
	/**
	 * URL of the last fetch started. onStart compares against it to avoid repeating a request, and
	 * cancelAllNetworkRequest clears it when the fetch had not finished.
	 */
	private String prevRequest;
	int layout = R.layout.popup_quickaction_small;

	public static final Fragment create(AlbumInfo mContent) {
		AlbumFragment mAlbumFragment = new AlbumFragment();
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(EXTRA_ITEM, mContent);
		mAlbumFragment.setArguments(mBundle);
		return mAlbumFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This reads the arguments on every view creation; updateData keeps its AlbumInfo there.
		mAlbumInfo = (AlbumInfo) getArguments().get(EXTRA_ITEM);

		// The root view survives onDestroyView, so widgets, listeners and the adapter are set up
		// only on the first call. On later calls the view is detached from its old parent before
		// being returned, since a view can have only one parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.album, null);
			banner = (ImageView) mRootView.findViewById(R.id.banner);
			progressBar1 = (ProgressBar) mRootView
					.findViewById(R.id.progressBar1);

			mRootView.findViewById(R.id.album_AddToQueue).setOnClickListener(
					this);
			mRootView.findViewById(R.id.album_playAll).setOnClickListener(this);
			mRootView.findViewById(R.id.album_OfflineAll).setOnClickListener(
					this);
			mRootView.findViewById(R.id.album_Auto).setOnClickListener(this);

			listView1 = (ListView) mRootView.findViewById(R.id.listView1);
			mAlbumItemAdapter = new AlbumItemAdapter<>(getActivity(),
					new ArrayList<Content>(), mAlbumInfo);
			listView1.setAdapter(mAlbumItemAdapter);

			// Called here so the refresh panel is bound before retryNetworkRequest shows it.
			// BaseFragment.onViewCreated binds it again after this method returns.
			inflateRefreshView(mRootView);

			retryNetworkRequest();

		} else if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// On returning, this refetches only when the album URL changed or the earlier fetch was
		// cancelled before finishing, which leaves prevRequest null.
		if (!mAlbumInfo.getDataRequestUrl().equals(prevRequest)) {
			retryNetworkRequest();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		UiUtil.setSubtitle(getActivity(), mAlbumInfo.getTitle());
	}

	@Override
	protected void cancelAllNetworkRequest() {
		RequestManager.cancelPendingRequests(LOG_TAG);
		// A list cancelled before it arrived is requested again by onStart.
		if (progressBar1.getVisibility() == View.VISIBLE)
			prevRequest = null;
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		doWork();
	}

	private void doWork() {
		// Set before the emptiness check, so an empty URL is recorded too even though no request
		// is queued for it.
		prevRequest = mAlbumInfo.getDataRequestUrl();
		if (!TextUtils.isEmpty(mAlbumInfo.getDataRequestUrl())) {

			// Offline albums first drop the cached response for their URL and load the raw
			// thumbnail path. Other albums load a 549x305 thumbnail variant built by
			// Util.getThumbnailUrl.
			if (mAlbumInfo.getSection().getSectionName()
					.equals(SectionType.OFFLINE.getName())) {
				RequestManager.clearCache(mAlbumInfo.getDataRequestUrl());
				Picasso.with(getActivity()).load(mAlbumInfo.getThumb())
						.error(R.drawable.bajao_logo_landscape)
						.placeholder(R.drawable.bajao_logo_landscape)
						.into(banner);
			} else {
				Picasso.with(getActivity())
						.load(Util.getThumbnailUrl(mAlbumInfo.getThumb(), "549x305"))
						.error(R.drawable.bajao_logo_landscape)
						.placeholder(R.drawable.bajao_logo_landscape)
						.into(banner);
			}

			// Tagged with LOG_TAG so cancelAllNetworkRequest can cancel it. Errors reach
			// BaseFragment.onErrorResponse through the this listener.
			RequestManager.addToRequestQueue(new XmlSaxRequest(mAlbumInfo
					.getDataRequestUrl(), new ContentParser(),
					new Response.Listener<List<Content>>() {

						@Override
						public void onResponse(List<Content> response) {
							// An empty album shows a message and navigates back, and execution
							// then still continues to swap in the empty list below.
							if (response.isEmpty()) {
								Util.displayMessage(getActivity().getString(
										R.string.msg_only_for_web));
								Util.goback(getActivity());
							}
							mAlbumItemAdapter.swap(response);
							showResponseRecieved();
							// Stored so later shares and downloads carry the fetched tracks.
							// Hiding progressBar1 is how cancelAllNetworkRequest tells that the
							// fetch finished.
							mAlbumInfo.setContents(response);
							progressBar1.setVisibility(View.GONE);
						}
					}, this), LOG_TAG);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_Auto:
			// Copies the list as currently shown into the AlbumInfo before sharing it.
			mAlbumInfo.setContents(mAlbumItemAdapter.getItems());
			ShareUtil.share(getActivity(), v, mAlbumInfo);
			break;

		// Casts the host to MainActivity, so this fragment must be hosted by that activity. Play
		// All and Add To Queue differ only in addCurrentSong versus addBottomSong.
		case R.id.album_playAll:
			((MainActivity) getActivity()).getService().addCurrentSong(
					mAlbumItemAdapter.getItems());
			Util.displayMessage(getActivity()
					.getString(R.string.msg_song_added));
			break;

		case R.id.album_AddToQueue:
			((MainActivity) getActivity()).getService().addBottomSong(
					mAlbumItemAdapter.getItems());
			Util.displayMessage(getActivity().getString(
					R.string.msg_added_to_queue));
			break;

		case R.id.album_OfflineAll:
			((MainActivity) getActivity()).getDownloadManager().download(
					mAlbumItemAdapter.getItems(),
					mAlbumInfo.getId(), mAlbumInfo.getTitle(),
					mAlbumInfo.getThumb());
			UiUtil.showCrouton(getActivity(),
					getActivity()
							.getString(R.string.msg_added_to_download_list));
			break;
		}

	}

	public void updateData(Parcelable mItem) {
		mAlbumInfo = (AlbumInfo) mItem;
		// Kept in the arguments, which onCreateView reads, and given to a new adapter for deletes.
		getArguments().putParcelable(EXTRA_ITEM, mItem);
		// A fresh adapter with an empty list clears the previous album's tracks from view until
		// the new fetch arrives.
		mAlbumItemAdapter = new AlbumItemAdapter<>(getActivity(), new ArrayList<Content>(), mAlbumInfo);
		listView1.setAdapter(mAlbumItemAdapter);
		retryNetworkRequest();
	}

}
