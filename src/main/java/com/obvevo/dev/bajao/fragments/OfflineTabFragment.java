/*
 * Hosts two tabs, songs and playlists, each showing an OfflineFragment in a child fragment.
 * setupTabs builds the tabs, attaches the change listener and loads the song tab. onTabChanged
 * maps each tab id to its container and OfflineFragment type. updateTab then either adds a new
 * fragment to that container or attaches the one found under the tab's tag.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.UiUtil;

public class OfflineTabFragment extends Fragment implements TabHost.OnTabChangeListener {
    public static final String LOG_TAG = OfflineTabFragment.class.getName();

    private TabHost mTabHost;

    /**
     * Index of the selected tab: 0 for songs, 1 for playlists.
     */
    private int mCurrentTab;


    /**
     * Tab ids given to UiUtil.newTab and compared in onTabChanged; changing one here changes both.
     */
    private String tabSong = "SONG";
    private String tabPlaylist = "PLAYLIST";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.layout_tab_fragment, null);

        mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
        setupTabs();
        return mRoot;
    }
    private void setupTabs() {
        // A TabHost taken from a layout must be set up before addTab.
        mTabHost.setup();
        mTabHost.addTab(UiUtil.newTab(mTabHost, R.id.tab_1, R.drawable.tab_song_selector,  tabSong));
        mTabHost.addTab(UiUtil.newTab(mTabHost, R.id.tab_2, R.drawable.tab_playlist_selector,  tabPlaylist));
        mTabHost.setOnTabChangedListener(this);
        // Hides the separator view inside the second tab, at index 1.
        mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.seperator).setVisibility(View.GONE);
        // The listener is attached only after the tabs exist, so the first tab's content is loaded
        // by calling onTabChanged directly.
        onTabChanged(tabSong);

    }

    @Override
    public void onTabChanged(String tabId) {
        Log.d(LOG_TAG, "onTabChanged(): tabId=" + tabId);

        // An id matching neither tab changes nothing, including mCurrentTab.
        if(tabSong.equals(tabId) ) {
            updateTab(tabId, R.id.tab_1, OfflineFragment.TYPE_SONG);
            mCurrentTab = 0;
        } else if( tabPlaylist.equals(tabId) ) {
            updateTab(tabId, R.id.tab_2, OfflineFragment.TYPE_PLAYLIST);
            mCurrentTab = 1;
        }
    }
    /**
     * type is passed through as the OfflineFragment type.
     */
    private void updateTab(String tabId, int placeholder, int type) {
        FragmentManager fm = getChildFragmentManager();

        try {
            // Without a fragment under this tag, a new OfflineFragment of the given type replaces
            // the container's content. Otherwise the tagged fragment is attached again.
            if (fm.findFragmentByTag(tabId) == null) {
                fm.beginTransaction().replace(placeholder, OfflineFragment.create(type)).commit();
            } else {
                fm.beginTransaction().attach(fm.findFragmentByTag(tabId)).commit();
            }
        } catch (Exception e) {

        }
    }

}
