/*
 * Lists related videos with the same row adapter as LandscapeListFragment, but without marking a
 * playing row. A click reports the row's position to the OnVideoChangeListener and then passes the
 * item's content id to the VideoPlayerFragment.
 */
package com.obvevo.videoplayerlib;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * The related videos shown under the player in portrait. A pick is reported to the
 * OnVideoChangeListener and the picked video is loaded in the player.
 */
public class PortraitListFrament extends ListFragment {

    private static final String ARG_CONTENT_ID = "contentId";

    private OnVideoChangeListener mOnVideoChangeListener;
    private VideoPlayerFragment mVideoPlayerFragment;

    public static PortraitListFrament newInstance(String contentId) {
        PortraitListFrament fragment = new PortraitListFrament();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, contentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Has to be called before the first click, because onListItemClick uses both references
     * without a null check.
     */
    public void setmOnVideoChangeListener(OnVideoChangeListener mOnVideoChangeListener, VideoPlayerFragment mVideoPlayerFragment) {
        this.mOnVideoChangeListener = mOnVideoChangeListener;
        this.mVideoPlayerFragment = mVideoPlayerFragment;
    }

    public void onResponse(List<ShowTymHomeContent> response) {
        // Every response builds a new adapter, so earlier rows are dropped.
        setListAdapter(new LandscapeListFragment.RelatedListAdapter(getActivity(), response));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the adapter's list directly, since this list has no header rows.
        ShowTymHomeContent item = (ShowTymHomeContent) l.getItemAtPosition(position);
        mOnVideoChangeListener.onVideoListItemClicked(position);
        mVideoPlayerFragment.changeRelatedContent(item.getContentId());
    }
}
