/*
 * Shows a downloaded album from the local database: its banner image and only the songs whose
 * download has finished. Buttons send those songs to the player. The album arrives as a parcelable
 * argument set by create. The view is inflated and filled once, and retryNetworkRequest rebinds
 * from the database instead of calling the network. Play-all and add-to-queue hand the adapter's
 * items to the service obtained from the hosting MainActivity.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.OfflineAlbumItemAdapter;
import com.obvevo.dev.bajao.db.OfflinePlayList;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineAlbumFragment extends BaseFragment implements View.OnClickListener {
	private ImageView banner;
	public static final String LOG_TAG = "AlbumFragment";
	private OfflinePlayList mAlbumInfo;
	private OfflineAlbumItemAdapter mPlayerItemAdapter;
	public static final String EXTRA_ITEM = "extra_item";
	private View mRootView;
	private ProgressBar progressBar1;
	private ListView listView1;

	/**
	 * Use this factory so EXTRA_ITEM is set; onCreateView reads it without a check.
	 */
	public static final Fragment create(OfflinePlayList mContent) {
		OfflineAlbumFragment mAlbumFragment = new OfflineAlbumFragment();
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(EXTRA_ITEM, mContent);
		mAlbumFragment.setArguments(mBundle);
		return mAlbumFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Read on every view creation, before the reuse check, so mAlbumInfo is set even when the
		// kept view is returned.
		mAlbumInfo = (OfflinePlayList) getArguments().get(EXTRA_ITEM);
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.album, null);
			banner = (ImageView) mRootView.findViewById(R.id.banner);
			progressBar1 = (ProgressBar) mRootView.findViewById(R.id.progressBar1);
			mRootView.findViewById(R.id.album_AddToQueue).setOnClickListener(this);
			mRootView.findViewById(R.id.album_playAll).setOnClickListener(this);
			mRootView.findViewById(R.id.album_OfflineAll).setOnClickListener(this);
			mRootView.findViewById(R.id.album_Auto).setOnClickListener(this);
			listView1 = (ListView) mRootView.findViewById(R.id.listView1);
			mRootView.findViewById(R.id.album_Auto).setVisibility(View.GONE);
			inflateRefreshView(mRootView);
			// Binding happens only on first inflation; a reused view keeps its list and banner.
			retryNetworkRequest();

		} else {
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
		}
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so mAlbumInfo has already been read from the arguments.
		UiUtil.setSubtitle(getActivity(), mAlbumInfo.getName());
	}

	@Override
	protected void cancelAllNetworkRequest() {
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		bindData();
	}

	private void bindData() {
		// A local thumbnail file is preferred; the remote thumbnail is loaded only when that file
		// does not exist.
		if (Util.isExist(mAlbumInfo.getThumb())) {
			Picasso.with(getActivity()).load(new File(mAlbumInfo.getThumb())).into(banner);
		} else {
			Picasso.with(getActivity()).load(mAlbumInfo.getRemoteThumb()).into(banner);
		}
		progressBar1.setVisibility(View.GONE);
		// Reads every stored entry for this playlist id and then filters them; the status check
		// ignores case, so "complete" also passes.
		List<Content> mContents = App.getDb().getList(mAlbumInfo.getPlaylistId());
		List<Content> mContentList = new ArrayList<Content>();
		// only fully downloaded songs are listed offline
		for (Content mContent : mContents) {
			if ("Complete".equalsIgnoreCase(mContent.getDownloadStatus()))
				mContentList.add(mContent);
		}
		mPlayerItemAdapter = new OfflineAlbumItemAdapter(getActivity(), mContentList);
		listView1.setAdapter(mPlayerItemAdapter);
		// Runs after the adapter is set, ending the refresh state without any network reply.
		showResponseRecieved();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.album_Auto:
			ShareUtil.share(getActivity(), view, mAlbumInfo);
			break;
		case R.id.album_playAll:
			((MainActivity) getActivity()).getService().addCurrentSong(mPlayerItemAdapter.getItems());
			Util.displayMessage(getActivity().getString(R.string.msg_song_added));
			break;
		case R.id.album_AddToQueue:
			((MainActivity) getActivity()).getService().addBottomSong(mPlayerItemAdapter.getItems());
			Util.displayMessage(getActivity().getString(R.string.msg_added_to_queue));
			break;
		default:
			break;
		}
	}

}
