/*
 * Shows radio playlists in a grid. The first onCreateView inflates and caches the layout, reads
 * the phone-data suffix into ENDPOINT, and queues an XML request tagged with LOG_TAG. The response
 * is SAX-parsed by PlayListParser into a list of PlayListItem and delivered to onResponse, which
 * hides the list view and binds the items to the grid. onStart sends the request again only when
 * Util.getPhoneData now returns a different string from the one stored.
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
import com.obvevo.dev.bajao.adapter.RadioItemAdapter;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.PlayListParser;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class RadioFragment extends BaseFragment implements
        Response.Listener<List<PlayListItem>>,
        Response.ErrorListener, AdapterView.OnItemClickListener {

    /**
     * Used as the tag on every queued request, so cancelAllNetworkRequest cancels exactly the
     * requests this fragment started.
     */
    public static final String LOG_TAG = RadioFragment.class.getSimpleName();
    /**
     * Cached so that inflating and the first request happen once per fragment instance, even when
     * onCreateView runs again.
     */
    private View mRootView;

    private GridView gridView1;
    private ListView listView1;


    /**
     * Holds the last Util.getPhoneData result; it is the tail of the request URL and the value
     * onStart compares against.
     */
    private String ENDPOINT;

    public RadioFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtil.setSubtitle(getActivity(),"Radio");
    }

    @Override
    protected void cancelAllNetworkRequest() {
        RequestManager.cancelPendingRequests(LOG_TAG);
    }

    @Override
    protected void retryNetworkRequest() {
        showRefreshLayout();
        // The fixed query asks for page 1 with up to 100 records of playlist type RD for the
        // stored country code; ENDPOINT is appended as is, with no separator added.
        String finalurl = "http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/getPlayListByType?PId=7&CCode="+ Pref.getCountryCode(getActivity()) +"&plType=RD&pageno=1&Records=100"+ENDPOINT;
        // The fragment serves as both success and error listener, and PlayListParser turns the XML
        // into the List passed to onResponse.
        RequestManager.addToRequestQueue(new XmlSaxRequest(finalurl, new PlayListParser(), this, this), LOG_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.grid_with_header, null);

            gridView1 = (GridView) mRootView.findViewById(R.id.gridView1);
            listView1 = (ListView) mRootView.findViewById(R.id.listView1);
            // Must be assigned before retryNetworkRequest, because that method concatenates
            // ENDPOINT into the URL.
            ENDPOINT = Util.getPhoneData(getActivity());
            // else: A view can have only one parent, so the cached view is detached from its old
            // container before it is returned for reuse.
            retryNetworkRequest();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        return mRootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start this matches the value set in onCreateView, so no duplicate request
        // is sent; later starts reload only when the phone data changed.
        String endPoint = Util.getPhoneData(getActivity());
        // if endpoint not equal then load page
        if(!endPoint.equals(ENDPOINT)){
            ENDPOINT = endPoint;
            retryNetworkRequest();
        }
    }

    @Override
    public void onResponse(List<PlayListItem> mPlayListItems) {
        // Only the grid shows results, so the list view from the shared layout is hidden.
        listView1.setVisibility(View.GONE);
        doUpdate(mPlayListItems);
    }

    private void doUpdate(List<PlayListItem> mPlayListItems) {
        showResponseRecieved();
        // A new adapter is built for each response and replaces the grid's previous contents.
        gridView1.setAdapter(new RadioItemAdapter(getActivity(),mPlayListItems));
        gridView1.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlayListItem itemAtPosition = (PlayListItem) parent.getItemAtPosition(position);
    }
}
