/*
 * Shows either the offline songs or the offline playlists in one list, chosen by the type stored
 * in its arguments, and shows the progress of the current download above that list. onViewCreated
 * reads the type, binds the views, registers the fragment with the activity's download manager,
 * loads the "Songs" list and the offline playlists from App.getDb(), and then calls update to pick
 * what the list shows. Download callbacks write each new url or local path into
 * mDownloadSongListItemAdapter, which holds the same contents list as the song adapter, and then
 * redraw the list's current adapter.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.adapter.DownloadSongListItemAdapter;
import com.obvevo.dev.bajao.adapter.OfflineSongAdapter;
import com.obvevo.dev.bajao.db.Field;
import com.obvevo.dev.bajao.db.OfflinePlayList;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.UiUtil;

import java.util.List;

public class OfflineFragment extends Fragment implements Response.DownloadListener<Content>, Field {

    public static final String LOG_TAG = OfflineFragment.class.getSimpleName();
    /**
     * Values for the type argument; update switches on them, and OfflineTabFragment passes one per
     * tab.
     */
    public static final int
            TYPE_SONG = 1,
            TYPE_PLAYLIST = 2;

    /**
     * Bundle key written by create and read back in onViewCreated.
     */
    private static String EXTRA_TYPE = "TYPE";
    private List<Content> contents;
    /**
     * Stays TYPE_SONG until onViewCreated overwrites it from the arguments.
     */
    int type = TYPE_SONG;
    private TextView mEmptyTextView;
    private ListView offlineSongList;
    private LinearLayout currentDownloadLayout;
    private FontTextView currentDownloadSongname;
    private SeekBar downloadProgress;
    boolean toastThrow;
    private List<OfflinePlayList> mOfflinePlayLists;
    private DownloadSongListItemAdapter mDownloadSongListItemAdapter;
    /**
     * The type is stored under EXTRA_TYPE and read back in onViewCreated; it should be TYPE_SONG or
     * TYPE_PLAYLIST.
     */
    public static Fragment create(int type) {
        OfflineFragment mOfflineFragment = new OfflineFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt(EXTRA_TYPE, type);
        mOfflineFragment.setArguments(mBundle);
        return mOfflineFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.offline, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects arguments set by create; a fragment built without them has null arguments and
        // fails here.
        type = getArguments().getInt(EXTRA_TYPE);

        currentDownloadLayout = (LinearLayout) view.findViewById(R.id.currentDownloadLayout);
        currentDownloadSongname = (FontTextView) view.findViewById(R.id.currentDownload_songname);
        mEmptyTextView = (TextView) view.findViewById(R.id.empty);
        downloadProgress = (SeekBar)view.findViewById(R.id.downloadProgress);
        // Disabled so the bar only displays download progress and cannot be dragged.
        downloadProgress.setEnabled(false);
        offlineSongList = (ListView) view.findViewById(R.id.offline_song_list);
        ((MainActivity) getActivity()).getDownloadManager().setDownloadListener(this);

        // This one list object is held by both adapters, so a set on the download adapter shows up
        // in the song adapter as well.
        contents = App.getDb().getList("Songs");
        mDownloadSongListItemAdapter = new DownloadSongListItemAdapter(getActivity(), contents);
       offlineSongList.setAdapter(mDownloadSongListItemAdapter);

        mOfflinePlayLists = App.getDb().getOfflinePlaylist();
        UiUtil.setSubtitle(getActivity(), "Offline Music");
        // Must run last, because both branches of update use the lists and adapters created above.
        update(type);

    }

    /**
     * Any type other than the two constants matches no case, leaving the download adapter attached
     * and the empty view as inflated.
     */
    private void update(int type) {
        switch (type) {
            case TYPE_SONG:
                // Replaces the adapter attached above; onProgress and onDownloadComplete update
                // the shared contents through mDownloadSongListItemAdapter and redraw this one.
                OfflineSongAdapter mSongAdapter = new OfflineSongAdapter(getActivity(), contents);
               offlineSongList.setAdapter(mSongAdapter);
                // With no offline songs the list is empty, so the empty message is shown instead.
                mEmptyTextView.setVisibility( (!contents.isEmpty()) ? View.GONE: View.VISIBLE);
                break;
            case TYPE_PLAYLIST:
                // Playlist mode keeps the download adapter attached but swaps its data to the
                // offline playlists.
                mDownloadSongListItemAdapter.swap(mOfflinePlayLists);
                mEmptyTextView.setVisibility( (!mOfflinePlayLists.isEmpty()) ? View.GONE: View.VISIBLE);
                break;
        }
    }

    @Override
    public void onProgress(Content mContent, String url, long transferredBytes, long totalSize) {
        // Runs for every url, artwork included, before the filter below.
        mDownloadSongListItemAdapter.set(mContent, url);

        // Only song downloads are shown in the progress bar, not artwork images
        if(!url.endsWith("jpg")) {
            currentDownloadLayout.setVisibility(View.VISIBLE);
            currentDownloadSongname.setText("Downloading " + mContent.getContentTitle());
            // Multiplying by 100 before the integer division keeps the fraction: 512000 of 2048000
            // bytes gives 51200000 / 2048000 = 25. totalSize must be non-zero, since long division
            // by zero throws ArithmeticException.
            int percent = (int) (( ( 100 * transferredBytes) / totalSize));
            downloadProgress.setProgress(percent);
        }
    }

    @Override
    public void onDownloadError(Content mContent, String url, VolleyError mVolleyError) {

    }

    @Override
    public void onDownloadComplete(Content mContent, String url, String localPath) {
        // Stores the finished local path and then redraws whichever adapter the list holds, the
        // song adapter in song mode or the download adapter in playlist mode.
        mDownloadSongListItemAdapter.set(mContent, localPath);
        ((BaseAdapter) offlineSongList.getAdapter()).notifyDataSetChanged();
        // The download strip is hidden only when a song finishes, matching the filter in
        // onProgress.
        if(!url.endsWith("jpg")) {
            currentDownloadLayout.setVisibility(View.GONE);
        }
    }
}
