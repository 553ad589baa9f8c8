/*
 * Shows a paged list of content items for one category, like the other list fragment, but keeps
 * its inflated root view so the list, adapter and loaded items survive when the view is recreated.
 * Setup in initViews runs only on the first inflation: it wires refresh, load-more and swipe
 * handling, creates the adapter and requests page 1. Each request asks for totalRecords items. The
 * URL carries the user's language for the video category and EN for the rest. Refresh and retry
 * clear the image caches before loading, refresh also cancels pending requests, and both success
 * and error hide the load-more spinner.
 */
package com.obvevo.dev.bajao.showtym;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.superlistview.OnMoreListener;
import com.obvevo.custom.widget.superlistview.SuperListview;
import com.obvevo.custom.widget.superlistview.SwipeDismissListViewTouchListener;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.PhotoAdapter;
import com.obvevo.dev.bajao.fragments.BaseFragment;
import com.obvevo.dev.bajao.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowtymHomeFragment extends BaseFragment implements Response.Listener<List<ShowTymHomeContent>> {

    public static final String LOG_TAG = ShowtymHomeFragment.class.getSimpleName();
    private SuperListview listView;
    private PhotoAdapter adapter;
    private ProgressBar mProgressBar;


    private List<ShowTymHomeContent> pageData;
    /**
     * Five items per page; the same value goes into the URL as Recoreds and is handed to
     * setupMoreListener.
     */
    private int currPage = 1, totalRecords = 5;
    private static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    private static final String VIDEOTYPE_ID = "VIDEOTYPE_ID";
    private int type;
    String video_typeID;
    /**
     * Boxed Integers, but comparing them with the int field type unboxes them, so the checks
     * compare numbers.
     */
    public static final Integer TYPE_PICS = 54;
    public static final Integer TYPE_VIDEO = 550;
    public static final Integer TYPE_GOSSIP = 489;
    public static final Integer TYPE_TRAILERS = 490;
    private String tracking_label = "NA";
    private View mRootView;

    public static Fragment create(Integer i) {
        var picsFragment = new ShowtymHomeFragment();
        var bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, i);
        picsFragment.setArguments(bundle);
        return picsFragment;
    }

    public static Fragment create(Integer i, String id) {
        var picsFragment = new ShowtymHomeFragment();
        var bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, i);
        bundle.putString(VIDEOTYPE_ID, id);
        picsFragment.setArguments(bundle);
        return picsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are read every time the view is created, even when the saved root view is reused.
        type = getArguments().getInt(FRAGMENT_TYPE);
        video_typeID = getArguments().getString(VIDEOTYPE_ID);

        if (type == TYPE_GOSSIP) {
            tracking_label = "Gossip Vid";
        } else if (type == TYPE_VIDEO) {
            tracking_label = "Video Vid";
        } else if (type == TYPE_TRAILERS) {
            tracking_label = "Trailer Vid";
        } else if (type == TYPE_PICS) {
            tracking_label = "Pix";
        }

        //root view is kept and reused when the view is recreated
        if (mRootView == null) {
            // initViews runs only with this first inflation, so listeners, adapter and the first
            // request happen once per fragment instance.
            mRootView = inflater.inflate(R.layout.fragment_pics, container, false);
            initViews();

        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }


        return mRootView;
    }

    private void initViews() {

        listView = (SuperListview) mRootView.findViewById(R.id.listView);
        listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging restarts at page 1 so the first page after refresh replaces the old list.
                currPage = 1;
                pageData = null;
                cancelAllNetworkRequest(); // a page still on its way would land in the new list
                adapter.clear();
                showRefreshLayout();
                work();
            }
        });
        listView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The page advances before loadMore reads it; unlike the other list fragment there
                // is no delay here.
                currPage++;
                loadMore();
            }
        }, totalRecords);

        // Swipe-to-dismiss is set up, but canDismiss returns false for every position, so no row
        // can be removed this way.
        listView.setupSwipeToDismiss(new SwipeDismissListViewTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(int position) {
                return false;
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {

            }
        }, true);

        // Created with an empty list; rows only ever come from onResponse appending pages.
        adapter = new PhotoAdapter(getActivity(), new ArrayList<ShowTymHomeContent>(), tracking_label);

        listView.setAdapter(adapter);


        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar1);
        inflateRefreshView(mRootView);
        retryNetworkRequest();

    }


    private void work() {
        // Clears the image caches on each retry and refresh; loading a further page calls loadMore
        // directly and skips this.
        AQUtility.cleanCacheAsync(getActivity(), 0, 0);
        BitmapAjaxCallback.clearCache();

        loadMore();

    }

    private void loadMore() {

        // For category 550 on page 1 this starts "...CId=550&Pageno=1&Recoreds=5", then adds a
        // Lang value from Util for video or "&Lang=EN" otherwise, then the phone data without
        // language.
        var url = "http://api.content-feed.example/mobsvc/MobSF.svc/xmlservice/CatContentByPage?PId=3&TLang=EN&CFlag=1838&PCID=0&CId=" + type + "&Pageno=" +
                currPage + "&Recoreds=" + totalRecords;
        if (type == TYPE_VIDEO) {
            url += "&Lang=" + com.obvevo.dev.bajao.util.Util.getShowTymLangugage(getActivity());
        } else {
            url += "&Lang=EN";
        }
        url += com.obvevo.dev.bajao.util.Util.getShowTymPhoneDataWithoutLanguage(getActivity());


        RequestManager.addToRequestQueue(new XmlSaxRequest(url, new PicsParser(), this, this), LOG_TAG);
    }



    private int getColor(int res) {
        return getResources().getColor(res);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView each time the view is created; any category other than pics,
        // including 0, gets "Vid".
        if (type == TYPE_PICS) {
            UiUtil.setSubtitle(getActivity(), "Pix");
        } else {
            UiUtil.setSubtitle(getActivity(), "Vid");
        }
    }

    @Override
    protected void cancelAllNetworkRequest() {
        RequestManager.cancelPendingRequests(LOG_TAG);
    }

    @Override
    protected void retryNetworkRequest() {
        showRefreshLayout();
        work();
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        listView.hideMoreProgress();
    }

    @Override
    public void onResponse(List<ShowTymHomeContent> response) {
        // Hides both spinners, appends the page after the rows already shown, and ends the refresh
        // state started in retryNetworkRequest.
        mProgressBar.setVisibility(View.GONE);
        listView.hideMoreProgress();
        adapter.addAll(response);
        showResponseRecieved();

    }


}
