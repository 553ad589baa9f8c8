/*
 * Shows every item of the Section passed in the arguments, as either a list or a grid.
 * onCreateView reads the section, builds the views and adapter once, then retryNetworkRequest
 * queues an XML request whose parser depends on the section type. Each of the three response
 * listeners hands its list to doUpdate, which fills the adapter and shows whichever view matches
 * the layout chosen by getLayout. ENDPOINT holds the phone-data suffix added to every request URL,
 * and onStart reloads when that suffix has changed.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.SeeAllAdapter;
import com.obvevo.dev.bajao.model.Artist;
import com.obvevo.dev.bajao.model.ArtistParser;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.PlayListParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SeeAllFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    // constants
    public static final String LOG_TAG = SeeAllFragment.class.getSimpleName();
    /**
     * Key for the Section parcelable; onCreateView reads it from getArguments, so the fragment
     * must be created with an arguments Bundle holding it.
     */
    public static final String EXTRA_SECTION = "EXTRA_SECTION";

    // volley response listeners
    private Response.Listener<List<PlayListItem>> mListListener = new Response.Listener<List<PlayListItem>>() {
        @Override
        public void onResponse(List<PlayListItem> response) {
            doUpdate(response);
        }
    };
    private Response.Listener<List<Content>> mContentListListener = new Response.Listener<List<Content>>() {
        @Override
        public void onResponse(List<Content> response) {
            doUpdate(response);
        }
    };
    private Response.Listener<List<Artist>> mArtistListListener = new Response.Listener<List<Artist>>() {
        @Override
        public void onResponse(List<Artist> response) {
            doUpdate(response);
        }
    };

    /**
     * The same getLayout choice that shaped the adapter picks the view: for example, section id
     * "683" gives newrelease_item, so the grid gets the adapter and the list is hidden, while any
     * unlisted id uses the list.
     */
    private void doUpdate(List<?> response) {
        showResponseRecieved();
        mAllAdapter.swap(response);
        if (getLayout(mSection) == R.layout.compilation_item) {
            listView1.setAdapter(mAllAdapter);
            gridView1.setVisibility(View.GONE);
        } else {
            gridView1.setAdapter(mAllAdapter);
            listView1.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to compilation_item; only the ids 680, 683, 684, 685 and 686 switch to
     * newrelease_item. The parameter shadows the field of the same name.
     */
    private int getLayout(Section mSection) {
        int layout = R.layout.compilation_item;
        switch (mSection.getSectionId()) {
            case "680":
                layout = R.layout.newrelease_item;
                break;
            case "683":
                layout = R.layout.newrelease_item;
                break;
            case "684":
                layout = R.layout.newrelease_item;
                break;
            case "685":
                layout = R.layout.newrelease_item;
                break;
            case "686":
                layout = R.layout.newrelease_item;
                break;
        }
        return layout;
    }

    // members
    private View mRootView;
    private Section mSection;
    private SeeAllAdapter mAllAdapter;
    private GridView gridView1;
    private ListView listView1;

    /**
     * Suffix from Util.getPhoneData, appended to every request URL in loadSeeAllContent and
     * compared again in onStart.
     */
    private String ENDPOINT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mSection = getArguments().getParcelable(EXTRA_SECTION);
        // The root view is kept across view recreation; on later calls it is detached from its old
        // parent, because a view may have only one parent.
        if (mRootView == null) {
            // inflate layout
            mRootView = inflater.inflate(R.layout.grid_with_header, null);
            // Both views are looked up and doUpdate hides one of them. The adapter built next
            // starts empty and takes the playlist type of the section's first content, so the
            // section must hold at least one content or get(0) throws.
            gridView1 = (GridView) mRootView.findViewById(R.id.gridView1);
            listView1 = (ListView) mRootView.findViewById(R.id.listView1);

            // set adapter accordingly
            mAllAdapter = new SeeAllAdapter(
                    getActivity(),
                    new ArrayList<Content>(),
                    mSection,
                    getLayout(mSection),
                    mSection.getSectionName(),
                    mSection.getmContents().get(0).getPlType());

            inflateRefreshView(mRootView);

            // Must be set before retryNetworkRequest, since loadSeeAllContent appends it to the
            // URL.
            ENDPOINT = Util.getPhoneData(getActivity());

            retryNetworkRequest();
        } else {
            // remove the view from its parent where it was
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        String value = Util.getPhoneData(getActivity());
        // A request is sent only when the phone data differs from the last value used. Right after
        // onCreateView the two match, so the first start does not fetch twice.
        if (!value.equals(ENDPOINT)) {
            ENDPOINT = value;
            retryNetworkRequest();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtil.setSubtitle(getActivity(), mSection.getSectionName());
    }

    @Override
    protected void cancelAllNetworkRequest() {
        // Cancels by the same LOG_TAG tag that retryNetworkRequest passes when queuing requests.
        RequestManager.cancelPendingRequests(LOG_TAG);
    }

    @Override
    protected void retryNetworkRequest() {
        showRefreshLayout();
        loadSeeAllContent(mSection, mListListener, mContentListListener,
                mArtistListListener, LOG_TAG);
    }

    public final void loadSeeAllContent(Section mSection,
                                        Response.Listener<List<PlayListItem>> playListListener,
                                        Response.Listener<List<Content>> contentListener,
                                        Response.Listener<List<Artist>> artistListener, String tag) {
        // Type "A" parses Content, and "PL" parses Artist for the "TOP SINGERS" section and
        // PlayListItem otherwise. Any other type queues no request.
        String url = mSection.getSectionUrl() + ENDPOINT;
        String sType = mSection.getSectionType();
        if (sType.equals("A")) {
            RequestManager.addToRequestQueue(
                    new XmlSaxRequest(url, new ContentParser(), contentListener, this), tag);
        } else if (sType.equals("PL")) {
            if (mSection.getSectionName().equals("TOP SINGERS")) {
                // The singer URL is built here instead of from the section URL, using the stored
                // country code and ending with the same ENDPOINT suffix.
                url = "http://app.example/mjmobsvc/myjamservice.svc/xmlservice//getSingers?"
                        + "PId=7&CCode=" + Pref.getCountryCode(getActivity()) + "&stext=" + "&Sflag=0&Pageno=1&Records=100"
                        + ENDPOINT;
                RequestManager.addToRequestQueue(
                        new XmlSaxRequest(url, new ArtistParser(), artistListener, this), tag);
            } else {
                RequestManager.addToRequestQueue(
                        new XmlSaxRequest(url, new PlayListParser(), playListListener, this),
                        tag);
            }
        }
    }

    /**
     * Shows the list with the given contents and routes its item clicks to onItemClick;
     * doUpdateGrid does the same for the grid.
     */
    private void doUpdateList(List<Content> mContents) {
        gridView1.setVisibility(View.GONE);
        listView1.setAdapter(mAllAdapter);
        mAllAdapter.swap(mContents);
        listView1.setOnItemClickListener(this);
    }

    private void doUpdateGrid(List<PlayListItem> mPlayListItems) {
        listView1.setVisibility(View.GONE);
        gridView1.setAdapter(mAllAdapter);
        mAllAdapter.swap(mPlayListItems);
        gridView1.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
