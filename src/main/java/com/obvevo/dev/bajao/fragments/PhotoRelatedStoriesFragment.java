/*
 * Shows a photo story's title, view count and rating above a grid of related stories fetched over
 * the network. create packs the content id, the story and a gallery item into the arguments.
 * onViewCreated reads them back, fills the header, wires the back and more-options buttons and
 * attaches an empty adapter. It then calls retryNetworkRequest, which queues an XML request whose
 * parsed list replaces the adapter's items. Requests carry LOG_TAG, so cancelAllNetworkRequest
 * drops them by that tag. After a rating, the rating listener redraws the header from homeContent.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.androidquery.util.XmlDom;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.PhotoRelatedStoriesAdapter;
import com.obvevo.dev.bajao.dialogs.RatingArticleFragment;
import com.obvevo.dev.bajao.dialogs.ShowTymMoreOptionDialogFragment;
import com.obvevo.dev.bajao.showtym.GalleryItem;
import com.obvevo.dev.bajao.showtym.PicsParser;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PhotoRelatedStoriesFragment extends BaseFragment {

    public static final String LOG_TAG = PhotoRelatedStoriesFragment.class.getSimpleName();
    /**
     * Bundle keys for the story and the gallery item; the content id uses the literal key "id".
     */
    private static String ContentItem = "ContentItem",
            mGalleryItem  = "mGalleryItem";
    private ShowTymHomeContent homeContent;
    private PhotoRelatedStoriesAdapter mPhotoRelatedStoriesAdapter;
    private Context mContext;
    private GridView relatedGalleryGrid;
    private TextView titleTextView,
            viewTextView,
            shortDescTextView;
    private Button backBtn;
    private RatingBar ratingsImage;
    /**
     * Gallery item given to the more-options dialog with the story.
     */
    private GalleryItem mItemForShare;
    private ImageView textViewMoreIv, moreOptions;
    public static PhotoRelatedStoriesFragment create(String contentId, ShowTymHomeContent mHomeContent, GalleryItem itemForShare) {
        PhotoRelatedStoriesFragment mPhotoStoryFragment = new PhotoRelatedStoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", contentId);
        bundle.putParcelable(ContentItem, mHomeContent);
        bundle.putParcelable(mGalleryItem, itemForShare);
        mPhotoStoryFragment.setArguments(bundle);
        return mPhotoStoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both parcelables must be in the arguments, because homeContent is read right away.
        homeContent = getArguments().getParcelable(ContentItem);
        mItemForShare = getArguments().getParcelable(mGalleryItem);
        mContext = getActivity().getApplicationContext();
        titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(homeContent.getTitle());
        viewTextView = (TextView) view.findViewById(R.id.views);
        ratingsImage = (RatingBar) view.findViewById(R.id.ratingsImage);

        // A story with 120 views shows "Views (120 )".
        viewTextView.setText("Views (" +homeContent.getViews()+" )");
        // getRating must return a number string: "3.5" gives three and a half stars, and any other
        // text throws NumberFormatException.
        ratingsImage.setRating(Float.parseFloat(homeContent.getRating()));

        backBtn = (Button) view.findViewById(R.id.replay_gallery_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is handed to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        moreOptions = (ImageView) view.findViewById(R.id.moreOptions);
        moreOptions.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               ShowTymMoreOptionDialogFragment dlgFragment = new ShowTymMoreOptionDialogFragment();
                                               // The dialog is anchored to the activity's overflow
                                               // view and gets mRatingListener, so a finished
                                               // rating redraws this header.
                                               dlgFragment.displayDialog(getActivity(), homeContent, mItemForShare, getActivity().findViewById(R.id.action_overflow), mRatingListener);
                                           }
                                       }
        );

        relatedGalleryGrid = (GridView) view.findViewById(R.id.related_gridView);
        // Starts empty; onResponse in work swaps in the fetched stories.
        mPhotoRelatedStoriesAdapter = new PhotoRelatedStoriesAdapter(getActivity(), new ArrayList<ShowTymHomeContent>(), homeContent);
        relatedGalleryGrid.setAdapter(mPhotoRelatedStoriesAdapter);
        // contentId is static, so every instance shares it and the most recent onViewCreated
        // decides which id the next request uses.
        contentId = getArguments().getString("id");
        retryNetworkRequest();

    }


    /**
     * Redraws views and rating from homeContent only. It changes no data, so the header shows new
     * values only if homeContent was updated before this runs.
     */
    RatingArticleFragment.RatingListener mRatingListener = new RatingArticleFragment.RatingListener() {
        @Override
        public void onRateComplete() {
            viewTextView.setText("Views (" + homeContent.getViews() + " )");
            ratingsImage.setRating(Float.parseFloat(homeContent.getRating()));
        }
    };
    private static String contentId;

    @Override
    protected void retryNetworkRequest() {
        showRefreshLayout();
        work(contentId);
    }
    private void work(String id) {
        // The id is joined into the query as given, followed by the phone data and records=50.
        String url = "http://app.showfeed.example/mobsvc/MobSF.svc/xmlservice/RelatedContent?PId=3&CFlag=0&CId="+id+ Util.getShowTymPhoneData(getActivity()) + "&records=50";
        // PicsParser turns the XML into ShowTymHomeContent items, which replace the grid's items.
        // The fragment itself is passed as the request's last listener.
        XmlSaxRequest mXmlSaxRequest = new XmlSaxRequest(url, new PicsParser(), new Response.Listener<List<ShowTymHomeContent>>() {
            @Override
            public void onResponse(List<ShowTymHomeContent> response) {
                showResponseRecieved();
                mPhotoRelatedStoriesAdapter.swap(response);
            }
        }, this);

        // The LOG_TAG tag ties this request to cancelAllNetworkRequest.
        RequestManager.addToRequestQueue(mXmlSaxRequest, LOG_TAG);

    }

    @Override
    protected void cancelAllNetworkRequest() {
        RequestManager.cancelPendingRequests(LOG_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_photo_related_gridview, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the video menu; only its share item is handled here.
        inflater.inflate(R.menu.video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_share) {
            // The share is anchored to the view in the activity that has the share item's id.
            ShareUtil.share((MainActivity) getActivity(), homeContent, getActivity().findViewById(item.getItemId()), "Photo Story Share", "Pix");
            handled = true;
        }  else {
            // Any other item is left to the default handling.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    /**
     * Fetches the content details XML on a background thread and copies its Views and Rating text
     * into homeContent. An exception is printed and swallowed, which leaves homeContent unchanged,
     * or with only the views set if Rating fails.
     */
    private void inValidateRating() {
        Log.d("onRateComplete()");
        String url = "http://app.showfeed.example/mobsvc/MobSF.svc/xmlservice/ContentDetails?PId=3&CFlag=0&CId=" + homeContent.getContentId()+Util.getShowTymPhoneData(mContext);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    URL mUrl = new URL(params[0]);
                    InputStream inputStream = mUrl.openConnection().getInputStream();
                    XmlDom dom = new XmlDom(inputStream);
                    homeContent.setViews(dom.tag("Views").text());

                    homeContent.setRating(dom.tag("Rating").text());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "0";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }

        }.execute(url);
    }
    /**
     * Returns mContext as a MainActivity when it is one, and null otherwise.
     */
    public final MainActivity getMainActivity() {
        return (mContext instanceof MainActivity) ? (MainActivity)mContext : null;
    }


}
