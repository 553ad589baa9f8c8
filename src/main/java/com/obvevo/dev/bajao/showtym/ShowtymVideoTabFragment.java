/*
 * Holds a tab host whose tabs each show a ShowtymHomeFragment of one content type, shown in the
 * tab's own placeholder. setupTabs adds the video and gossip tabs, registers this fragment as the
 * tab listener, then calls onTabChanged for the first tab. onTabChanged maps the tab id to a
 * placeholder and content type and records which tab is current. updateTab builds each tab's child
 * fragment the first time it is selected and only re-attaches it after that.
 */
package com.obvevo.dev.bajao.showtym;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;

public class ShowtymVideoTabFragment extends Fragment implements TabHost.OnTabChangeListener {

    public static final String LOG_TAG = ShowtymVideoTabFragment.class.getName();
    private View mRoot;
    private TabHost mTabHost;

    /**
     * These strings are both the tab ids passed to UiUtil.newTab and the child fragment tags used
     * by updateTab, so they must stay unique.
     */
    private String tabMusicVideosFragment = "VIDEOS";
    private String tabGossipVideosFragment = "GOSSIPS";
    private String tabTrailersFragment = "TRAILORS";
    private int mCurrentTab;

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.layout_tab_fragment, null);
        mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
        setupTabs();
        return mRoot;
    }

    private void setupTabs() {
        mTabHost.setup();

        mTabHost.addTab(UiUtil.newTab(mTabHost, R.id.tab_1, R.drawable.tab_video_selector, tabMusicVideosFragment));
        mTabHost.addTab(UiUtil.newTab(mTabHost, R.id.tab_2, R.drawable.tab_gossip_selector, tabGossipVideosFragment));


        // hide the divider after the last tab
        mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.seperator).setVisibility(View.GONE);
        // The listener is set only after the tabs are added, so selecting the first tab does not
        // notify it; the explicit call below loads that tab's content.
        mTabHost.setOnTabChangedListener(this);
        onTabChanged(tabMusicVideosFragment);
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.d(LOG_TAG, "onTabChanged(): tabId=" + tabId);
        if (tabMusicVideosFragment.equals(tabId)) {
            Tracker.trackEvent("Screen", "NA", new String[]{"Video", "Vid"});
            updateTab(tabId, R.id.tab_1, ShowtymHomeFragment.TYPE_VIDEO);
            mCurrentTab = 0;
        } else if (tabGossipVideosFragment.equals(tabId)) {
            Tracker.trackEvent("Screen", "NA", new String[]{"Gossip", "Vid"});
            updateTab(tabId, R.id.tab_2, ShowtymHomeFragment.TYPE_GOSSIP);
            mCurrentTab = 1;
        } else if (tabTrailersFragment.equals(tabId)) {
            Tracker.trackEvent("Screen", "NA", new String[]{"Trailer", "Vid"});
            updateTab(tabId, R.id.tab_3, ShowtymHomeFragment.TYPE_TRAILERS);
            mCurrentTab = 2;
        }
    }

    /**
     * The fragment tag is the tab id. The first visit creates the fragment with replace; later
     * visits attach the existing one by tag. commitAllowingStateLoss lets this run after state is
     * saved, and any exception is ignored, leaving the tab empty.
     */
    private void updateTab(String tabId, int placeholder, int videoId) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        try {
            if (fm.findFragmentByTag(tabId) == null) {
                fragmentTransaction.replace(
                        placeholder, ShowtymHomeFragment.create(videoId), tabId)
                        .commitAllowingStateLoss();
            } else {
                fragmentTransaction.attach(fm.findFragmentByTag(tabId)).commitAllowingStateLoss();
            }
        } catch (Exception e) {


        }
    }


}
