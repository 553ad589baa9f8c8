/*
 * Hosts a four-tab TabHost whose tabs are identified by the strings in tabPlaylist through
 * tabSocial. setupTabs builds the tabs and then calls onTabChanged for the first tab directly.
 * onTabChanged maps a tab id to its placeholder and a new child fragment. updateTab adds that
 * fragment to the child fragment manager, tagged with the tab id, only when no fragment has that
 * tag yet; otherwise it reattaches the existing one.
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

/**
 * The My Zone screen: four tabs, playlists, favourites, dedications and the social network, each
 * showing its MyZone fragment in its own placeholder.
 */
public class MyZoneNewFragment extends Fragment implements TabHost.OnTabChangeListener {
    public static final String LOG_TAG = MyZoneNewFragment.class.getSimpleName();

    private TabHost mTabHost;

    private String tabPlaylist = "PLAYLIST";
    private String tabFavorite = "FAVORITE";
    private String tabDedicate = "DEDICATE";
    private String tabSocial = "SOCIAL";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied.
        View mRoot = inflater.inflate(R.layout.my_zone_new, null);

        mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
        setupTabs();
        return mRoot;
    }

    private void setupTabs() {
        // A TabHost found by findViewById needs setup() before addTab, or addTab throws.
        mTabHost.setup();
        mTabHost.addTab(UiUtil.newTab(mTabHost, R.id.tab_1, tabPlaylist));
        mTabHost.addTab(UiUtil.newTab(mTabHost, R.id.tab_2, tabFavorite));
        mTabHost.addTab(UiUtil.newTab(mTabHost, R.id.tab_3, tabDedicate));
        mTabHost.addTab(UiUtil.newTab(mTabHost, R.id.tab_4, tabSocial));
        // The listener is registered after the tabs are added, so making the first tab current
        // during addTab fires no callback.
        mTabHost.setOnTabChangedListener(this);
        // hide the divider after the last tab
        mTabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.seperator).setVisibility(View.GONE);
        // Because the listener missed the first tab becoming current, this direct call loads the
        // playlist tab's fragment.
        onTabChanged(tabPlaylist);
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.d(LOG_TAG, "onTabChanged(): tabId=" + tabId);

        if (tabPlaylist.equals(tabId)) {
            // A new fragment is built on every tab change, but updateTab ignores it when a
            // fragment with this tab's tag already exists.
            updateTab(tabId, R.id.tab_1, new MyZoneMyPlaylistFragment());
        } else if (tabFavorite.equals(tabId)) {
            updateTab(tabId, R.id.tab_2, new MyZoneNewFavoriteFragment());
        } else if (tabDedicate.equals(tabId)) {
            updateTab(tabId, R.id.tab_3, new MyZoneDedicateFragment());
        } else if (tabSocial.equals(tabId)) {
            updateTab(tabId, R.id.tab_4, new MyZoneNetworkSocialFragment());
        }
    }

    /**
     * The tab's fragment is created the first time the tab is shown; later it is only attached again.
     */
    private void updateTab(String tabId, int placeholder, Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();

        if (fm.findFragmentByTag(tabId) == null) {
            // replace clears only this tab's own placeholder, so tabs don't evict each other;
            // commitAllowingStateLoss lets the commit go through even after state is saved, at the
            // risk of the change being lost on restore.
            fm.beginTransaction().replace(placeholder, fragment, tabId).commitAllowingStateLoss();
        } else {
            // Reuses the fragment already registered under this tab id instead of the newly built
            // one.
            fm.beginTransaction().attach(fm.findFragmentByTag(tabId)).commitAllowingStateLoss();
        }
    }

}
