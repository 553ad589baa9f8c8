/*
 * Music home screen. It requests header items and content sections, binds the sections to a list,
 * and routes button and item taps to sign-in, playlists, profile, radio playback or a play popup.
 * The root view is cached, so returning to the fragment reuses the same views and loaded data
 * instead of fetching again. ENDPOINT holds the phone-data query suffix appended to both URLs, and
 * onStart refetches only when a freshly computed suffix differs from it. A shared-preference
 * listener, registered from onStart to onStop, redraws the header icons when the sign-in result
 * changes.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.HomeItemAdapter;
import com.obvevo.dev.bajao.adapter.HomeMusicAdapter;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.HeaderItem;
import com.obvevo.dev.bajao.model.HeaderParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.SectionItemParser;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class HomeFragment extends BaseFragment implements
        View.OnClickListener, Response.Listener<List<HeaderItem>>, HomeItemAdapter.HomeItemClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String LOG_TAG = HomeFragment.class.getSimpleName();

    /**
     * Filled by the section response and read by setSectionData and bindSectionData.
     */
    List<Section> mSections;
    List<HeaderItem> mHeaderItems;
    /**
     * Query-string suffix from Util.getPhoneData; both request URLs end with it, and onStart uses
     * it to detect a change.
     */
    private String ENDPOINT;

    /**
     * Kept across onCreateView calls so the inflated list and its adapter survive the fragment's
     * view being destroyed and recreated.
     */
    private View mRootView;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // First creation only: inflate, wire the three buttons, capture the suffix and start
        // loading.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_home, null);
            mRootView.findViewById(R.id.imageButton_joinPlaylist).setOnClickListener(this);
            mRootView.findViewById(R.id.imageButton_Playlist).setOnClickListener(this);
            mRootView.findViewById(R.id.imageButton_Login).setOnClickListener(this);
            inflateRefreshView(mRootView);
            ENDPOINT = Util.getPhoneData(App.getContext());
            retryNetworkRequest();
        } else {
            // A View can have only one parent, and adding the cached view to a new container while
            // it is still attached throws an IllegalStateException. So it is detached from the old
            // container first.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        UiUtil.setSubtitle(getActivity(), "Music");
        // The login icon is refreshed on every return, because sign-in may have changed while the
        // preference listener was unregistered.
        ImageView mImageView = (ImageView) mRootView.findViewById(R.id.imageButton_Login);
        mImageView
                .setImageResource(Pref.isUserSignIn(getActivity()) ? R.drawable.profile : R.drawable.login);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        String endPoint = Util.getPhoneData(getActivity());
        // Example: if the phone data changed while the screen was stopped, the new suffix is
        // stored and both requests are sent again. If it is unchanged, the cached data is kept.
        if (!endPoint.equals(ENDPOINT)) {
            ENDPOINT = endPoint;
            retryNetworkRequest();
        }
        // Paired with the unregister call in onStop, so setHeaders only runs while the fragment is
        // started and getView() is available.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void cancelAllNetworkRequest() {
        RequestManager.cancelPendingRequests(LOG_TAG);
    }

    @Override
    protected void retryNetworkRequest() {
        showRefreshLayout();
        doNetworkCall();
    }

    private void doNetworkCall() {

        final String url = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/AppTopHeader?PId=7" + ENDPOINT;
        // This fragment is both the success and the error listener for the header request. The
        // LOG_TAG tag lets cancelAllNetworkRequest cancel it.
        RequestManager.addToRequestQueue(new XmlSaxRequest<List<HeaderItem>>(url, new HeaderParser(), this, this),
                LOG_TAG);

        final String url2 = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/GetHomeContent?PId=7" + ENDPOINT;
        final XmlSaxRequest<List<Section>> xmlSaxRequest = new XmlSaxRequest<List<Section>>(url2,
                new SectionItemParser(), new Response.Listener<List<Section>>() {
            @Override
            public void onResponse(List<Section> response) {
                // The sections are stored before binding, so they are kept even if the fragment is
                // not visible when they arrive.
                mSections = response;
                setSectionData();
            }
        }, HomeFragment.this);

        RequestManager.addToRequestQueue(xmlSaxRequest, LOG_TAG);
    }

    private void setSectionData() {
        // Skipping binding while hidden keeps getView() from being called without a view. A
        // response that lands then is stored but not shown until a later response arrives.
        if (!isVisible()) {
            return;
        }

        // With a null or empty section list, showResponseRecieved is never called, so the refresh
        // layout stays up.
        if (mSections != null && !mSections.isEmpty()) {
            bindSectionData();
        }

    }

    private void bindSectionData() {
        showResponseRecieved();
        ListView mListView = (ListView) getView().findViewById(R.id.home_list);
        mListView.setAdapter(new HomeMusicAdapter(getActivity(), mSections, "Music"));
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.imageButton_joinPlaylist:
                // Both playlist buttons send signed-out users to sign-in. Signed-in users get
                // UiUtil.createPlayList with a two-letter kind ("JT" or "PR").
                if (!Pref.isUserSignIn(getActivity())) {
                    ((MainActivity) getActivity()).applyFragment(SignInFragment.LOG_TAG);
                } else {
                    UiUtil.createPlayList(getActivity(), "JT");
                }
                break;
            case R.id.imageButton_Playlist:
                if (!Pref.isUserSignIn(getActivity())) {
                    ((MainActivity) getActivity()).applyFragment(SignInFragment.LOG_TAG);
                } else {
                    UiUtil.createPlayList(getActivity(), "PR");
                }
                break;

            case R.id.imageButton_Login:
                boolean isLogin = Pref.isUserSignIn(getActivity());

                if (isLogin) {
                    Tracker.trackEvent("Click", "My Profile", "Music");
                    ((MainActivity) getActivity()).applyFragment(MyProfileFragment.LOG_TAG);
                } else {
                    Tracker.trackEvent("Click", "Login", "Music");
                    ((MainActivity) getActivity()).applyFragment(SignInFragment.LOG_TAG);
                }

                break;
        }
    }

    @Override
    public <T> void onHomeItemClick(View view, T item) {
        if (item instanceof Content) {
            final Content mContent = (Content) item;
            // Radio content is recognised by its section name, compared without regard to case,
            // and starts radio playback instead of opening a popup.
            if (mContent.getSection().equalsIgnoreCase(SectionType.TOP_RADIO.getName())) {
                final MainActivity mainActivity = (MainActivity) getActivity();

                mainActivity.playRadioList(UpdatedRadioPlayerFragment.LOG_TAG, mContent);

                Util.displayMessage(getActivity().getString(R.string.msg_radio_start_playing));
            } else {
                // The popup's tracking label is built from the section's name, looked up via
                // SectionType and converted to camel case.
                UiUtil.displayPlayPopup(getActivity(), view, mContent,
                        Tracker.getLabels("Music", Util.toCamelCase(SectionType.lookup(mContent.getSection())
                                .getName())));
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "SignInResult" key is handled; every other preference change is ignored.
        if (key.equals("SignInResult")) {
            setHeaders();
        }
    }

    /**
     * The header images depend only on sign-in state, not on the header items. The profile or
     * login image is picked by isLogin.
     */
    private void setHeaders() {
        boolean isLogin = Pref.isUserSignIn(getActivity());
        ((ImageView) getView().findViewById(R.id.imageButton_joinPlaylist))
                .setImageResource(R.drawable.joitplaylist);
        ((ImageView) getView().findViewById(R.id.imageButton_Playlist))
                .setImageResource(R.drawable.playlist);
        ((ImageView) getView().findViewById(R.id.imageButton_Login))
                .setImageResource(isLogin ? R.drawable.profile : R.drawable.login);
    }

    @Override
    public void onResponse(List<HeaderItem> response) {
        // The parsed header items are stored, but drawing the headers does not read them.
        mHeaderItems = response;
        setHeaders();
    }

}
