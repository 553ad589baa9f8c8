/*
 * Shows a paged list of content items for one category, fetching each page as XML through Volley,
 * parsing it with PicsParser and appending the items to a PhotoAdapter. create stores the category
 * in the fragment arguments, and onCreateView reads it back. onViewCreated then sets up the
 * refresh and load-more listeners, picks the analytics label and subtitle, and requests page 1.
 * Refresh resets currPage to 1 and empties the adapter first, while load-more starts a
 * LoadDataTask that waits, advances currPage and requests the next page. Every request is tagged
 * with LOG_TAG so cancelAllNetworkRequest can drop them, and each answer reaches onResponse.
 */
package com.obvevo.dev.bajao.showtym;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.superlistview.OnMoreListener;
import com.obvevo.custom.widget.superlistview.SuperListview;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.PhotoAdapter;
import com.obvevo.dev.bajao.fragments.BaseFragment;
import com.obvevo.dev.bajao.util.Tracker;

import java.util.ArrayList;
import java.util.List;

public class ShowtymFragment extends BaseFragment implements Response.Listener<List<ShowTymHomeContent>>
{

    public static final String LOG_TAG = ShowtymFragment.class.getSimpleName();

    private SuperListview listView;
    private PhotoAdapter adapter;
    private ProgressBar mProgressBar;


    private List<ShowTymHomeContent> pageData;
    private int currPage = 1;

    private int selectedPosition = 0;
    private static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    private static final String VIDEOTYPE_ID = "VIDEOTYPE_ID";

    /**
     * Category id read from the arguments; it is sent as CId in the request URL and chooses the
     * label and subtitle.
     */
    private int type;
    String video_typeID;
    /**
     * Category ids compared against type; an id not listed here leaves the label "NA" and sets no
     * subtitle.
     */
    public static final int TYPE_PICS = 54;
    public static final int TYPE_GOSSIP = 489;
    public static final int TYPE_VIDEO = 550;
    public static final int TYPE_TRAILERS = 490;
    private String tracking_label = "NA";

    /**
     * Inserts a size suffix before the file extension, so "a/b.jpg" gives "a/b" + "_324X180." +
     * "jpg" = "a/b_324X180.jpg"; a string with no dot makes lastIndexOf return -1 and substring
     * throw.
     */
    public static String imageUrl(String str) {


        var imgNameOnlyStr = str.substring(0, str.lastIndexOf("."));
        // The last piece of the split on dots is taken as the extension, so only the final dot
        // matters: "x.y.png" ends in "png".
        String[] extn = str.split("\\.");
        return imgNameOnlyStr + "_324X180." + extn[extn.length - 1];
    }

    /**
     * Builds the fragment with its category in the arguments; onCreateView depends on those
     * arguments, so instances must be made here rather than with the bare constructor.
     */
    public static Fragment create(Integer i) {
        var picsFragment = new ShowtymFragment();
        var bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, i);
        picsFragment.setArguments(bundle);
        return picsFragment;
    }
    /**
     * Same as the one-argument version, but also stores an id under VIDEOTYPE_ID, which ends up in
     * video_typeID.
     */
    public static Fragment create(Integer i, String id) {
        var picsFragment = new ShowtymFragment();
        var bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, i);
        bundle.putString(VIDEOTYPE_ID, id);
        picsFragment.setArguments(bundle);
        return picsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null unless create was used, so this line would throw; a missing
        // FRAGMENT_TYPE reads as 0, which matches no category.
        type = getArguments().getInt(FRAGMENT_TYPE);
        video_typeID = getArguments().getString(VIDEOTYPE_ID);
        return inflater.inflate(R.layout.fragment_pics, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (SuperListview) view.findViewById(R.id.listView);
        // Each time the list asks for more, a LoadDataTask advances the page and loads it.
        listView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                trackClickEvent("Load More", LabelType.Home, "0");
                new LoadDataTask().execute();
            }
        });
        listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                trackClickEvent("Refresh", LabelType.Home, "0");
                // Paging restarts at page 1 and the adapter is emptied before the request, so page
                // 1 fills an empty list rather than being appended after old rows.
                currPage = 1;
                pageData = null;
                adapter.clear();
                selectedPosition = 0;
                retryNetworkRequest();
            }
        });

        //analytics label for the content type
        if (type == TYPE_GOSSIP ) {
            tracking_label = "Gossip Vid";
        }
        else if (type == TYPE_VIDEO ) {
            tracking_label = "Video Vid";
        }
        else if (type == TYPE_TRAILERS ) {
            tracking_label = "Trailer Vid";
            }
        else if (type == TYPE_PICS ) {
            tracking_label = "Pix";
        }


        // The adapter must exist before the first request below, because onResponse appends to it
        // and the refresh listener clears it.
        adapter = new PhotoAdapter(getActivity(), new ArrayList<ShowTymHomeContent>(),tracking_label);
        listView.setAdapter(adapter);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        switch (type) {
            case TYPE_PICS:
                com.obvevo.dev.bajao.util.Util.setSubtitle(getActivity(), "Photo Stories");
                break;
            case TYPE_GOSSIP:
                com.obvevo.dev.bajao.util.Util.setSubtitle(getActivity(), "Gossips");
                break;
            case TYPE_VIDEO:
                com.obvevo.dev.bajao.util.Util.setSubtitle(getActivity(), "Videos");
                break;
            case TYPE_TRAILERS:
                com.obvevo.dev.bajao.util.Util.setSubtitle(getActivity(), "Trailers");
                break;
            default:
                break;
        }

        // Initial load of page 1 once the list, adapter and progress bar are in place.
        retryNetworkRequest();

    }

    @Override
    protected void retryNetworkRequest() {
        // Shows the refresh state from BaseFragment; onResponse ends it with showResponseRecieved.
        showRefreshLayout();
        work();
    }

    @Override
    protected void cancelAllNetworkRequest() {
        // Drops only requests queued under this class's LOG_TAG, the tag loadMore uses.
        RequestManager.cancelPendingRequests(LOG_TAG);
    }

    private void work() {
        loadMore();

    }

    private void loadMore() {
        var v = listView.getChildAt(0);
        // Saves the pixel offset of the first child's top, or 0 when the list has no child views
        // yet.
        selectedPosition = (v == null) ? 0 : (v.getTop());

        try {
            // For category 54 on page 2 this yields "...CId=54&Pageno=2&Recoreds=30" followed by
            // the phone data string from Util, so each page asks for 30 items.
            String url = "http://api.content-feed.example/mobsvc/MobSF.svc/xmlservice/CatContentByPage?PId=3&TLang=EN&CFlag=1838&PCID=0&CId=" + type + "&Pageno=" +currPage + "&Recoreds=30" + com.obvevo.dev.bajao.util.Util.getShowTymPhoneData(getActivity());
            // This fragment is passed as both the result listener and the error listener, and the
            // tag lets cancelAllNetworkRequest find the request.
            RequestManager.addToRequestQueue(new XmlSaxRequest(url, new PicsParser(), this, this), LOG_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detail and Home parse id into the label, giving for example "Home Screen~0"; Login and ALBUM
     * ignore id and always send 0. A non-numeric id throws in parseInt, the empty catch swallows
     * it, and no event is sent.
     */
    protected void trackClickEvent(String click, LabelType label, String id){
        long contentId = 0L;
        try {
            switch (label) {
                case Detail:
                    contentId = Integer.parseInt(id);
                    Tracker.trackEvent("Click", click, "Detail Screen~" + contentId, 0L);
                    break;
                case Home:
                    contentId = Integer.parseInt(id);
                    Tracker.trackEvent("Click", click, "Home Screen~" + contentId, 0L);
                    break;
                case Login:
                    Tracker.trackEvent("Click", click, "Login Screen~" + contentId, 0L);
                    break;
                case ALBUM:
                    Tracker.trackEvent("Click", click, "Album Screen~" + contentId, 0L);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e){

        }
    }

    //waits briefly, then requests the next page
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // A task cancelled before it runs skips the wait and the page change.
            if (!isCancelled()) {
                try {
                    // Sleeps one second before advancing; an interrupt is ignored and the load
                    // still goes ahead.
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                // The page number advances before the request, so loadMore builds its URL with the
                // next page.
                currPage++;
                loadMore();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
        }
    }

    @Override
    public void onResponse(List<ShowTymHomeContent> response) {
        // Hides the first-load spinner, appends the parsed items after those already shown, and
        // ends the refresh state.
        mProgressBar.setVisibility(View.GONE);
        adapter.addAll(response);
        showResponseRecieved();
    }
}
