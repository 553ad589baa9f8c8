/*
 * Shows one list that combines recent active users with the signed-in user's followers, built from
 * two separate XML requests. onViewCreated builds both URLs from the stored email and calls
 * retryNetworkRequest. That runs doTask, which clears cached responses, empties the
 * ResultCollector and queues both requests under LOG_TAG, so cancelAllNetworkRequest can drop them
 * together. Each success callback passes its half to the ResultCollector, and the adapter is only
 * built once both halves are present. Request errors go to this fragment as its
 * Response.ErrorListener.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.superlistview.SuperListview;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.FollowFriendsAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Follow;
import com.obvevo.dev.bajao.model.FollowItemParser;
import com.obvevo.dev.bajao.model.RecentUserParser;
import com.obvevo.dev.bajao.model.RecentUsers;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;

import java.util.List;

public class FollowFriendsFragment extends LoginRequiredFragment implements Response.ErrorListener {
    public static final String LOG_TAG = FollowFriendsFragment.class.getSimpleName();
    private SuperListview listView1;
    private ProgressBar progressBar1;
    String urlToGelAllActiveUsers;
    String urlToGetFollowers;
    /**
     * Both response callbacks write into this one collector, so it holds whichever half has
     * arrived until the other one comes.
     */
    private ResultCollector mResultCollector = new ResultCollector();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listview, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflateRefreshView(view);
        listView1 = (SuperListview) view.findViewById(R.id.listView1);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        // Both URLs are rebuilt on every view creation, so they always use the email stored at
        // that moment.
        urlToGelAllActiveUsers = "http://account.musicportal.example/myact/ActionListener?portalid=14&servicename=recentuser&userid=" + Pref.getString(PrefType.EMAIL) + "&respmode=1&reqchannel=3&displaycount=100&pageno=1";
        urlToGetFollowers = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getFollowers?Prtid=7&emailid=" + Pref.getString(PrefType.EMAIL) + "&flag=2&apikey=YOUR_API_KEY";
        retryNetworkRequest();
    }

    @Override
    protected void retryNetworkRequest() {
        doTask();
    }

    @Override
    protected void cancelAllNetworkRequest() {
        RequestManager.cancelPendingRequests(LOG_TAG);

    }

    public void doTask() {
        showRefreshLayout();
        // clear the cached
        RequestManager.clearCache(urlToGelAllActiveUsers);
        RequestManager.clearCache(urlToGetFollowers);

        // Emptying both halves before a new round means the list waits for two fresh responses.
        // Without this, a refresh could render as soon as the first new response arrived, paired
        // with the previous round's other half.
        mResultCollector.mFollowers = null;
        mResultCollector.mRecentUsers = null;
        workActiveUsers(urlToGelAllActiveUsers);
        workFollowers(urlToGetFollowers);

        UiUtil.setSubtitle(getActivity(), "Follow Friends");
    }

    private void workActiveUsers(String url) {
        progressBar1.setVisibility(View.VISIBLE);
        XmlSaxRequest<List<RecentUsers>> req = new XmlSaxRequest<List<RecentUsers>>(url,
                new RecentUserParser(), new Response.Listener<List<RecentUsers>>() {

            @Override
            public void onResponse(List<RecentUsers> response) {
                // Passing null for followers means this call only updates the recent-users half.
                mResultCollector.work(response, null);
            }
        }, FollowFriendsFragment.this);

        RequestManager.addToRequestQueue(req, LOG_TAG);
    }

    private void workFollowers(String url) {
        progressBar1.setVisibility(View.VISIBLE);
        XmlSaxRequest<Follow> req = new XmlSaxRequest<Follow>(url,
                new FollowItemParser(), new Response.Listener<Follow>() {

            @Override
            public void onResponse(Follow response) {
                // Only the follower list is kept from the parsed Follow object, and null marks the
                // recent-users half as untouched.
                mResultCollector.work(null, response.getFollowerList());
            }
        }, FollowFriendsFragment.this);

        RequestManager.addToRequestQueue(req, LOG_TAG);
    }

    private void setSectionData(List<RecentUsers> response, List<Follow.Follower> mFollowers) {
        // The spinner is shown by each request but hidden only here, once both results are in.
        progressBar1.setVisibility(View.INVISIBLE);
        FollowFriendsAdapter followFriendsAdapter = new FollowFriendsAdapter(FollowFriendsFragment.this, response, mFollowers);
        listView1.setAdapter(followFriendsAdapter);

    }

    /**
     * Waits for both the recent users and the followers before filling the list.
     */
    class ResultCollector {

        List<Follow.Follower> mFollowers;
        List<RecentUsers> mRecentUsers;

        /**
         * A null argument means "no news for this half", not "empty result". Example: followers
         * arrive first and are stored, with nothing rendered. Recent users arrive next, both
         * fields are now set, and the list is drawn. If a response itself is null, that half stays
         * missing and the list is never filled.
         */
        void work(List<RecentUsers> mRecentUsers, List<Follow.Follower> mFollowers) {

            if (mFollowers != null) {
                this.mFollowers = mFollowers;
            }

            if (mRecentUsers != null) {
                this.mRecentUsers = mRecentUsers;
            }

            // Both halves are required, so this runs once per doTask round, when the second
            // response arrives.
            if ((this.mRecentUsers != null) && (this.mFollowers != null)) {
                showResponseRecieved();
                setSectionData(this.mRecentUsers, this.mFollowers);
            }
        }
    }
}
