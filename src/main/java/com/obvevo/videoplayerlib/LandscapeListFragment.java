/*
 * Lists related videos, filled by onResponse, and marks one row at a time as playing. A click
 * looks up the ShowTymHomeContent at that row, reports the row's position to the listener, then
 * asks the VideoPlayerFragment to load that content id. Both collaborators arrive together through
 * setmOnVideoChangeListener, which has to run before the first click. The nested adapter builds
 * one row per item and reuses row views through a holder.
 */
package com.obvevo.videoplayerlib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The related videos shown over the player in landscape. The playing row stays marked; a pick is
 * reported to the OnVideoChangeListener and the picked video is loaded in the player.
 */
public class LandscapeListFragment extends ListFragment {

    private static final String ARG_CONTENT_ID = "contentId";

    private OnVideoChangeListener mOnVideoChangeListener;
    private VideoPlayerFragment mVideoPlayerFragment;

    public static LandscapeListFragment newInstance(String contentId) {
        LandscapeListFragment fragment = new LandscapeListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, contentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both references are used in onListItemClick without null checks, so this has to be called
     * before the user can click a row.
     */
    public void setmOnVideoChangeListener(OnVideoChangeListener mOnVideoChangeListener, VideoPlayerFragment mVideoPlayerFragment) {
        this.mOnVideoChangeListener = mOnVideoChangeListener;
        this.mVideoPlayerFragment = mVideoPlayerFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Single choice means that marking a row in changeCurrentPlayingPosition unmarks the row
        // marked before it.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void onResponse(List<ShowTymHomeContent> response) {
        // Each response replaces the whole adapter, so the rows always show only the latest list.
        setListAdapter(new RelatedListAdapter(getActivity(), response));
    }

    /**
     * Marks the row of the video that is playing.
     */
    public void changeCurrentPlayingPosition(int position) {
        // getListView throws while the content view does not exist, so a call made before the view
        // is created, or after it is destroyed, marks nothing.
        if (getView() != null) {
            getListView().setItemChecked(position, true);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ShowTymHomeContent item = (ShowTymHomeContent) l.getItemAtPosition(position);
        // The listener hears the position first; the player then switches to the clicked item's
        // content id.
        mOnVideoChangeListener.onVideoListItemClicked(position);
        mVideoPlayerFragment.changeRelatedContent(item.getContentId());
    }

    /**
     * One row per related video: its thumbnail and title. Also used by PortraitListFrament.
     */
    static class RelatedListAdapter extends ArrayAdapter<ShowTymHomeContent> {

        private final LayoutInflater layoutInflater;

        RelatedListAdapter(Context context, List<ShowTymHomeContent> objects) {
            // Resource 0 is never inflated because getView inflates its own row layout.
            super(context, 0, objects);
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder in its tag, so findViewById runs only once
            // per row view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.landscape_list_item, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ShowTymHomeContent item = getItem(position);
            holder.title.setText(item.getTitle());
            // With no URL the image is cleared, so a recycled row does not keep the thumbnail of
            // the video it showed before.
            if (!TextUtils.isEmpty(item.getUrl())) {
                Picasso.with(getContext()).load(item.getUrl()).into(holder.thumb);
            } else {
                holder.thumb.setImageDrawable(null);
            }
            return convertView;
        }

        /**
         * Caches a row's two child views so getView does not look them up again.
         */
        class ViewHolder {
            ImageView thumb;
            TextView title;
        }
    }
}
