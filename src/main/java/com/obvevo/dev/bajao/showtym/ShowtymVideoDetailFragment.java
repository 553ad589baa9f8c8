/*
 * Shows the detail screen for one content item (a video or a text story) and lists related items
 * below it. create stores the item in the fragment arguments, and onViewCreated reads it back and
 * passes it to doUpdate. doUpdate fills the title, view count, description, rating and thumbnail,
 * then asks the server for related content; onResponse fills the list, and onErrorResponse shows
 * the error. Tapping a related item runs doUpdate again on the same views, so picsContent always
 * holds the item on screen. Network requests are tagged with LOG_TAG, so onDestroyView cancels any
 * that are still running.
 */
package com.obvevo.dev.bajao.showtym;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.VideoRelatedAdapter;
import com.obvevo.dev.bajao.dialogs.RatingArticleFragment;
import com.obvevo.dev.bajao.dialogs.ShowTymMoreOptionDialogFragment;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.AdManager;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own Volley listener for the related-content request and the video-URL request, as
 * the click handler for the options and play area, and as the callback for the rating dialog.
 */
public class ShowtymVideoDetailFragment extends Fragment implements Response.Listener<List<ShowTymHomeContent>>,
        Response.ErrorListener, View.OnClickListener, RatingArticleFragment.RatingListener {
    private static final String LOG_TAG = ShowtymVideoDetailFragment.class.getName();
    /**
     * Bundle key shared by create and onViewCreated.
     */
    private static String ContentItem = "ContentItem";
    private RelativeLayout rlInner;
    private VideoRelatedAdapter adapter;
    private ShowTymHomeContent picsContent;
    private ScrollView dragView;
    private TextView txtTitle, views, contentStory;
    private ImageView contentImage;
    private ListView relatedList;
    private ProgressBar mProgressBar;
    private RatingBar mRatingBar;
    /**
     * Reuses this fragment for the chosen related item instead of opening a new one, then scrolls
     * the ScrollView back to the top so the new title is visible.
     */
    private RelatedVideoClickListener relatedVideoClickListener = new RelatedVideoClickListener() {

        @Override
        public void onClickRelated(ShowTymHomeContent content) {
            doUpdate(content);
            dragView.smoothScrollTo(0, 0);
        }
    };
    /**
     * Starts true, so the first onResume shows no ad.
     */
    private boolean showingAd = true;

    /**
     * The item goes into the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static ShowtymVideoDetailFragment create(ShowTymHomeContent item) {
        ShowtymVideoDetailFragment videoDetailFragment = new ShowtymVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ContentItem, item);
        videoDetailFragment.setArguments(bundle);
        return videoDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showtym_detail_activity, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dragView = (ScrollView) view.findViewById(R.id.mainContentLayout);
        contentImage = (ImageView) view.findViewById(R.id.content_image);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        views = (TextView) view.findViewById(R.id.views);
        contentStory = (TextView) view.findViewById(R.id.content_story);
        relatedList = (ListView) view.findViewById(R.id.relatedList);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        view.findViewById(R.id.options).setOnClickListener(this);
        view.findViewById(R.id.rlInner).setOnClickListener(this);
        // Requires the fragment to have been built with create; otherwise getArguments() returns
        // null and this line throws.
        doUpdate((ShowTymHomeContent) getArguments().getParcelable(ContentItem));
    }

    /**
     * Runs for the first item and for each related item tapped. It rebinds all views and replaces
     * the adapter with an empty one, so related items from the previous item are dropped before
     * the new request returns.
     */
    private void doUpdate(ShowTymHomeContent picsContent) {
        this.picsContent = picsContent;
        // Only "Text Stories" and "Video" get tracking and a subtitle; any other type clears the
        // subtitle.
        if ("Text Stories".equals(picsContent.getType())) {
            Tracker.trackEvent("Click", "Text Story", "Text", "Text Detail", picsContent.getContentId());
            getView().findViewById(R.id.imageView_play).setVisibility(View.GONE);
            getView().findViewById(R.id.options).setVisibility(View.GONE);
            com.obvevo.dev.bajao.util.Util.setSubtitle(getActivity(), "Text Story");
        } else if ("Video".equals(picsContent.getType())) {
            Tracker.trackEvent("Click", "Video Vid", "Vid", "Video Detail", picsContent.getContentId());
            com.obvevo.dev.bajao.util.Util.setSubtitle(getActivity(), "Vid");
        } else {
            com.obvevo.dev.bajao.util.Util.setSubtitle(getActivity(), "");
        }
        txtTitle.setText(picsContent.getTitle());
        views.setText(picsContent.getViews() + " Views");
        contentStory.setText(Html.fromHtml(picsContent.getLongDesc()));
        // A rating that is null or not a number makes parsing throw; the exception is ignored, and
        // the bar keeps its previous value.
        try {
            mRatingBar.setRating(Float.parseFloat(picsContent.getRating()));
        } catch (Exception e) {
        }
        loadThumb(picsContent.getUrl(), "549x305", contentImage);
        adapter = new VideoRelatedAdapter(getActivity(), new ArrayList<ShowTymHomeContent>(), relatedVideoClickListener);
        relatedList.setAdapter(adapter);
        mProgressBar.setVisibility(View.VISIBLE);
        // Must run after picsContent is assigned, because the request URL uses its content id.
        workforRelatedStories();
    }

    private void workforRelatedStories() {
        // Asks for up to 20 related records for the current content id, with the device data from
        // getShowTymPhoneData appended to the query.
        String url = "http://api.media-service.example/mobsvc/MobSF.svc/xmlservice/RelatedContent?" + "PId=3" + "&CId=" + picsContent.getContentId() + "&CFlag=0&Records=20" + com.obvevo.dev.bajao.util.Util.getShowTymPhoneData(getActivity());
        com.android.volley.request.XmlSaxRequest request = new com.android.volley.request.XmlSaxRequest(url, new PicsParser(), this, this);
        RequestManager.addToRequestQueue(request, LOG_TAG);
    }

    /**
     * A null or empty url skips the load, so the ImageView keeps whatever it last showed.
     */
    public final void loadThumb(String url, String type, ImageView mImageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getActivity()).load(com.obvevo.dev.bajao.util.Util.getThumbnailUrl(url, type)).placeholder(R.drawable.bajao_logo).error(R.drawable.bajao_logo).into(mImageView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flips the flag on every resume, so the full-screen ad shows on every second resume: the
        // first resume shows none and sets the flag false, the second shows the ad and sets it
        // true, and so on.
        if (!showingAd) {
            AdManager.getInstance().showFullScreenAd(getActivity(), AdManager.AdScreenType.VIDEO);
        }
        showingAd = !showingAd;
    }


    @Override
    public void onDestroyView() {
        // Cancels both the related-content and video-URL requests, so their callbacks do not touch
        // views after they are destroyed.
        RequestManager.cancelPendingRequests(LOG_TAG);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        if (item.getItemId() == R.id.action_share) {
            // The anchor view passed to share is looked up in the activity by the menu item's id.
            ShareUtil.share((MainActivity) getActivity(), picsContent, (getActivity().findViewById(item.getItemId())), "Video Vid Share", "Vid");
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onResponse(List<ShowTymHomeContent> response) {
        mProgressBar.setVisibility(View.GONE);
        // The adapter here is the one doUpdate created for the current item, so results are added
        // to a list that started empty.
        adapter.addAll(response);
        // Called after every add, because the list height is fixed in pixels and does not change
        // when the adapter does.
        setListViewHeightBasedOnChildren(relatedList);
        contentImage.requestFocus();
    }

    /**
     * Sets the ListView's height to the total height of all its rows, so the full list is laid out
     * inside the surrounding ScrollView. Example: 3 rows of 100 px with a 2 px divider give 300 +
     * 2×2 + 5 = 309 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;

        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A row whose measure fails counts as 60 px, so one bad row does not stop the sizing.
            int h = 60;
            try {
                listItem.measure(0, 0);
                h = listItem.getMeasuredHeight();
            } catch (Exception e) {
                h = 60;
                e.printStackTrace();
            }
            totalHeight += h;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 5;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        mProgressBar.setVisibility(View.GONE);
        UiUtil.showCrouton(getActivity(), error);
    }

    @Override
    public void onClick(View v) {
        // Clicks on a text story are ignored, even though the options view was already hidden for
        // text stories in doUpdate.
        if (picsContent.getType() != null && picsContent.getType().equals("Text Stories")) {

        } else if (v.getId() == R.id.rlInner) {
            workforInnerUrl();
        } else if (v.getId() == R.id.options) {
            new ShowTymMoreOptionDialogFragment().displayDialog(getActivity(), picsContent, getActivity().findViewById(R.id.action_overflow), this);
        }
    }

    /**
     * Gets the playable video URL from the content-details service and hands it to an ACTION_VIEW
     * intent. In offline mode it shows a message and sends no request.
     */
    private void workforInnerUrl() {
        boolean offlineMode = Pref.getBoolean(getActivity(), PrefType.OFFLINE_MODE);
        if (offlineMode) {
            com.obvevo.dev.bajao.util.Util.displayMessage(getString(R.string.msg_offline_mode));
        } else {
            String url = "http://api.media-service.example/mobsvc/MobSF.svc/xmlservice/ContentDetails?PId=3&CFlag=0" + "&CId=" + picsContent.getContentId() + com.obvevo.dev.bajao.util.Util.getShowTymPhoneData(getActivity());
            // VideoUrlParser turns the XML into one URL string. Errors go to this fragment's
            // onErrorResponse, which hides the progress bar and shows the error.
            XmlSaxRequest request = new XmlSaxRequest(url, new VideoUrlParser(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    String videoUrl = response;
                    Log.d("video : " + videoUrl);
                    // An empty result means the server has no playable URL for this item.
                    if (TextUtils.isEmpty(videoUrl)) {
                        com.obvevo.dev.bajao.util.Util.displayMessage("The Video is not available.");
                    } else {
                        Tracker.trackEvent("Click", "Video Vid", "Vid", "Video Play", picsContent.getContentId());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                        startActivity(intent);
                    }
                }
            }, this);
            RequestManager.addToRequestQueue(request, LOG_TAG);
        }
    }

    @Override
    public void onRateComplete() {
        try {
            views.setText(picsContent.getViews() + " Views");
            mRatingBar.setRating(Float.parseFloat(picsContent.getRating()));
        } catch (Exception e) {
        }
    }

    /**
     * Lets the related-items adapter report a tapped item back to this fragment.
     */
    public interface RelatedVideoClickListener {
        public void onClickRelated(ShowTymHomeContent content);
    }
}
