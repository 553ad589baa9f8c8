/*
 * Shows a photo story as a swipeable pager of gallery items, with a circle indicator for the
 * current page. onViewCreated reads the story from the arguments, sets the subtitle, logs a
 * tracking event, attaches an empty pager adapter and calls retryNetworkRequest. That queues an
 * XML request whose parsed gallery items replace the adapter's pages. Reaching the last page opens
 * PhotoRelatedStoriesFragment through MainActivity.applyFragment. The share menu item hands the
 * story to ShareUtil.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.PhotoViewPagerAdapter;
import com.obvevo.dev.bajao.showtym.GalleryItem;
import com.obvevo.dev.bajao.showtym.GalleryItemParser;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PhotoStoryFragment extends BaseFragment {

    public static final String LOG_TAG = PhotoStoryFragment.class.getSimpleName();
    /**
     * Bundle key for the story, written by create and read in onViewCreated.
     */
    private static String ContentItem = "ContentItem";
    private ShowTymHomeContent homeContent;
    private ViewPager viewPager;
    private PhotoViewPagerAdapter mPhotoViewPagerAdapter;

    public static PhotoStoryFragment create(ShowTymHomeContent item) {
        PhotoStoryFragment mPhotoStoryFragment = new PhotoStoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ContentItem, item);
        mPhotoStoryFragment.setArguments(bundle);
        return mPhotoStoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the share menu callbacks to reach this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeContent = getArguments().getParcelable(ContentItem);
        Util.setSubtitle(getActivity(), "Pix");
        // Logs the detail view, with the story's content id as the last value.
        Tracker.trackEvent("Click", "Photo Story", "Pix", "Pix Detail", homeContent.getContentId());

        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // Starts with no pages; work's onResponse swaps in the gallery items.
        mPhotoViewPagerAdapter = new PhotoViewPagerAdapter(getActivity(), new ArrayList<GalleryItem>(), homeContent);
        viewPager.setAdapter(mPhotoViewPagerAdapter);
        CirclePageIndicator mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // setViewPager needs the pager to have an adapter, so this follows setAdapter.
        mIndicator.setViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the last page opens the related stories screen
                if(position == mPhotoViewPagerAdapter.getCount() - 1) {
                    Fragment mFragment = PhotoRelatedStoriesFragment.create(homeContent.getContentId(), homeContent, mPhotoViewPagerAdapter.getItem(0));
                    ((MainActivity)getActivity()).applyFragment(mFragment, PhotoRelatedStoriesFragment.LOG_TAG);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Loads the gallery as soon as the views are ready.
        retryNetworkRequest();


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

    private void work() {
        // Requests the details of this story, with the phone data appended to the query.
        String url = "http://app.showfeed.example/mobsvc/MobSF.svc/xmlservice/ContentDetails?PId=3&CFlag=0&CId="+homeContent.getContentId()+ Util.getShowTymPhoneData(getActivity());
        // GalleryItemParser gets the story so that it can build gallery items for it. Each
        // response replaces every page.
        XmlSaxRequest mXmlSaxRequest = new XmlSaxRequest(url, new GalleryItemParser(homeContent), new Response.Listener<List<GalleryItem>>() {
            @Override
            public void onResponse(List<GalleryItem> response) {
                showResponseRecieved();
                mPhotoViewPagerAdapter.swap(response);
            }
        }, this);

        // The LOG_TAG tag lets cancelAllNetworkRequest drop this request.
        RequestManager.addToRequestQueue(mXmlSaxRequest, LOG_TAG);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_photo_slider, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_share) {
            // The share is anchored to the activity view that has the share item's id.
            ShareUtil.share((MainActivity) getActivity(), homeContent, getActivity().findViewById(item.getItemId()), "Photo Story Share", "Pix");
            handled = true;
        }  else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
