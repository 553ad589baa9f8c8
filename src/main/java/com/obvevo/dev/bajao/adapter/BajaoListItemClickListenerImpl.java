/*
 * Routes list item actions to the MainActivity that onContext stores, which must be called first;
 * most actions do nothing while that field is null. onAlbum turns the item into an AlbumInfo by
 * type and opens "AlbumFragment", onRadio starts radio playback with tracking and a message,
 * onPlay shows a play popup, and onAddToQueue hands songs to the activity's service. onClick does
 * nothing.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.fragments.UpdatedRadioPlayerFragment;
import com.obvevo.dev.bajao.model.Album;
import com.obvevo.dev.bajao.model.Artist;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class BajaoListItemClickListenerImpl implements BajaoListItemClickListener {

    /**
     * Set only by onContext; null until then.
     */
    MainActivity mainActivity;

    @Override
    public void onContext(Context mContext) {
        // Any other context, null included since instanceof is false for null, is rejected with an
        // exception.
        if (mContext instanceof MainActivity) {
            mainActivity = (MainActivity) mContext;
        } else {
            throw new IllegalArgumentException("Should passed as a MainActivity Instance");
        }
    }

    @Override
    public <T> void onClick(View mView, T item, int position) {

    }

    @Override
    public <T> void onShare(View mView, T item) {
        ShareUtil.share(mainActivity, mView, item);
    }

    @Override
    public <T> void onAlbum(View mView, T item, String... extra) {
        if (mainActivity != null) {
            AlbumInfo mAlbumInfo = new AlbumInfo();
            // extra[0] is taken as the section and extra[1] as the playlist type, only when both
            // are present; further values are ignored.
            if (extra != null && extra.length >= 2) {
                mAlbumInfo.setSection(extra[0]);
                mAlbumInfo.setPltype(extra[1]);
            }
            if (item instanceof Content) {
                Content content = (Content) item;
                mAlbumInfo.setId(content.getContentId());
                mAlbumInfo.setTitle(content.getAlbumName());
                // This overrides the section and type taken from extra, e.g. onAlbum(v, content,
                // "Home", "Playlist") still ends with OPEN_ALBUM and ALBUM.
                mAlbumInfo.setSection(SectionType.OPEN_ALBUM.getName());
                mAlbumInfo.setThumb(content.getThumbnailURL());
                mAlbumInfo.setPltype(PLType.ALBUM.getName());
                mAlbumInfo.copyTags(content);
            } else if (item instanceof PlayListItem) {
                PlayListItem listItem = (PlayListItem) item;
                mAlbumInfo.setId(listItem.getId());
                mAlbumInfo.setTitle(listItem.getName());
                mAlbumInfo.setShareUrl(listItem.getShareUrl());
                mAlbumInfo.setThumb(listItem.getThumbnail());
                mAlbumInfo.copyTags(listItem);
            } else if (item instanceof Artist) {
                Artist artist = (Artist) item;
                mAlbumInfo.setId(artist.getArtistId());
                mAlbumInfo.setTitle(artist.getName());
                mAlbumInfo.setShareUrl(artist.getShareUrl());
                mAlbumInfo.setThumb(artist.getThumbnailURL());
                // The Artist branch replaces only the section; any type from extra is kept.
                mAlbumInfo.setSection(SectionType.TOP_SINGERS.getName());
                mAlbumInfo.copyTags(artist);
            } else if (item instanceof Album) {
                Album album = (Album) item;
                mAlbumInfo.setTitle(album.getAlbumName());
                mAlbumInfo.setShareUrl(album.getShareUrl());
                mAlbumInfo.setThumb(album.getThumbnail());
                // The Album itself is stored as the tag instead of copying its tags, and no id is
                // set in this branch.
                mAlbumInfo.setTag(album);
            }
            // Runs for any item type; an unrecognised item opens the fragment with only the extra
            // values filled in.
            mainActivity.applyFragment("AlbumFragment", mAlbumInfo);
        }
    }

    @Override
    public <T> void onRadio(T mItem) {
        if (mainActivity != null) {
            // For each recognised type this starts radio playback, logs a "Click"/"Radio" event
            // with the item's id and shows the start message; other types are ignored.
            if (mItem instanceof PlayListItem) {
                PlayListItem item = (PlayListItem) mItem;
                mainActivity.playRadioList(UpdatedRadioPlayerFragment.LOG_TAG, item);
                Tracker.trackEvent("Click", "Radio", new String[]{"Radio", item.getId()});
                Util.displayMessage(mainActivity, R.string.msg_radio_start_playing);
            }
            if (mItem instanceof Content) {
                Content item = (Content) mItem;
                mainActivity.playRadioList(UpdatedRadioPlayerFragment.LOG_TAG, item);
                Tracker.trackEvent("Click", "Radio", new String[]{"Radio", item.getContentId()});
                Util.displayMessage(mainActivity, R.string.msg_radio_start_playing);
            }
        }
    }

    @Override
    public <T> void onPlay(View mVIew, T item, String section) {
        // Only Content items show the popup, and only after onContext has set the activity.
        if (item instanceof Content) {
            Content mContent = (Content) item;
            if (mainActivity != null) {
                UiUtil.displayPlayPopup(mainActivity, mVIew, mContent, section);
            }
        }
    }

    @Override
    public void onAddToQueue(View mVIew, List<Content> contentList) {
        if (mainActivity != null) {
            // The whole list is passed to the activity's service in one addBottomSong call.
            mainActivity.getService().addBottomSong(contentList);
        }
    }
}
