/*
 * Shows the playlists of the top-compilations section. onCreateView builds a fixed Section and the
 * root view once, then starts loading; later calls reuse the cached view. loadSeeAllContent picks
 * a parser and listener from the section type and name, then queues an XmlSaxRequest under
 * LOG_TAG. Each listener passes the parsed list to doUpdate, which swaps it into SeeAllAdapter and
 * shows either the list or the grid. onStart reloads only when Util.getPhoneData has changed since
 * the last request.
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
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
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

public class TopCompilation extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String LOG_TAG = TopCompilation.class.getSimpleName();
    public static final String EXTRA_SECTION = "EXTRA_SECTION";
    private View mRootView;
    private ListView listView1;
    private GridView gridView1;
    private SeeAllAdapter mAllAdapter;
    /**
     * Holds the phone-data suffix used in the last request; onStart compares against it to decide
     * whether to reload.
     */
    private String ENDPOINT;
    private Section mSection;
    /**
     * The three listeners all lead to doUpdate; the section type chooses which one a request uses.
     */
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
     * Takes a raw List because the adapter is fed playlist, content or artist items. getLayout
     * always returns compilation_item, so the list view is always used and the grid is hidden.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void doUpdate(List response) {
        showResponseRecieved();
        mAllAdapter.swap(response);
        if (getLayout() == R.layout.compilation_item) {
            listView1.setAdapter(mAllAdapter);
            gridView1.setVisibility(View.GONE);
        } else {
            gridView1.setAdapter(mAllAdapter);
            listView1.setVisibility(View.GONE);
        }
    }

    private int getLayout() {
        return R.layout.compilation_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so the section, adapter and first request are set up only once.
        // A reused view is first removed from its old parent, because Android rejects adding a
        // view that already has one.
        if (mRootView == null) {
            mSection = new Section();
            mSection.setSectionName(SectionType.TOP_COMPILATIONS.getName());
            mSection.setSectionType("PL");
            mSection.setSectionId("687");
            mSection.setImageType("ImageType");
            // The country code is read once here, when the section URL is fixed.
            mSection.setSectionUrl("http://app.musicapp.example/mjmobsvc/myjamservice.svc/xmlservice/getPlayListByType?PId=7&CCode=" + Pref.getCountryCode(getActivity()) + "&plType=CO");
            mRootView = inflater.inflate(R.layout.grid_with_header, null);
            gridView1 = ((GridView) mRootView.findViewById(R.id.gridView1));
            listView1 = ((ListView) mRootView.findViewById(R.id.listView1));
            mAllAdapter = new SeeAllAdapter<>(getActivity(), new ArrayList<>(), mSection, getLayout(), mSection.getSectionName(), PLType.CO.getName());
            inflateRefreshView(mRootView);
            // ENDPOINT is set before the first load because loadSeeAllContent appends it to the
            // URL.
            ENDPOINT = Util.getPhoneData(getActivity());
            retryNetworkRequest();
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        String endPoint = Util.getPhoneData(getActivity());
        // On the first start after creation, the value matches the one just stored, so no second
        // request is sent. Only a later change in phone data triggers a reload.
        if (endPoint.equals(ENDPOINT) == false) {
            ENDPOINT = endPoint;
            retryNetworkRequest();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtil.setSubtitle(getActivity(), Util.toCamelCase("Top Music Compilations"));
    }

    @Override
    protected void cancelAllNetworkRequest() {
        RequestManager.cancelPendingRequests(LOG_TAG);
    }

    @Override
    protected void retryNetworkRequest() {
        showRefreshLayout();
        loadSeeAllContent(mSection, mListListener, mContentListListener, mArtistListListener, LOG_TAG);
    }

    @SuppressWarnings("rawtypes")
    public final void loadSeeAllContent(Section mSection, Response.Listener<List<PlayListItem>> playListListener,
                                        Response.Listener<List<Content>> contentListener, Response.Listener<List<Artist>> artistListener, String tag) {
        // Type "A" uses ContentParser. Type "PL" named "TOP SINGERS" swaps in a singer URL with
        // ArtistParser. Any other "PL" uses PlayListParser. Any other type sends nothing.
        String url = mSection.getSectionUrl() + ENDPOINT;
        String sectionType = mSection.getSectionType();
        if (sectionType.equals("A")) {
            XmlSaxRequest request = new XmlSaxRequest<>(url, new ContentParser(), contentListener, this);
            RequestManager.addToRequestQueue(request, tag);
        } else if (sectionType.equals("PL")) {
            if (mSection.getSectionName().equals("TOP SINGERS")) {
                //artist
                String Sflag = "0";
                String PageNo = "1";
                String Records = "100";
                // Asks for page 1 with up to 100 singers and an empty search text, with phone data
                // appended.
                url = "http://app.musicapp.example/mjmobsvc/myjamservice.svc/xmlservice/"
                        + "/getSingers?PId=7&CCode=" + Pref.getCountryCode(getActivity()) + "&stext=&Sflag=" + Sflag + "&Pageno=" + PageNo + "&Records=" + Records + Util.getPhoneData(getActivity());
                XmlSaxRequest request = new XmlSaxRequest<>(url, new ArtistParser(), artistListener, this);
                RequestManager.addToRequestQueue(request, tag);
            } else {
                XmlSaxRequest request = new XmlSaxRequest<>(url, new PlayListParser(), playListListener, this);
                RequestManager.addToRequestQueue(request, tag);
            }
        }
    }

    /**
     * Unlike doUpdate, this also registers this fragment as the item click listener.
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
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
    }
}
