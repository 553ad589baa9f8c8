/*
 * Landing screen. It shows a slider of at most ten featured items in a ViewPager with a page
 * indicator, plus six buttons that open the app's main sections. The root view is cached and
 * reused. The slider request is sent when the view is first built and again from onViewCreated
 * while the pager is still hidden, so the pager's visibility works as the "loaded" flag. A
 * non-empty response reveals the pager and swaps in the items. Tapping a slider item dispatches on
 * its playlist type: a song search and play popup, a detail or photo fragment, the album screen,
 * or radio playback. Request errors are shown through Util.displayMessage.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.NavigationDrawerFragment;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.GalleryViewPagerAdapter;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.BestOfBiscootParser;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.showtym.ShowtymHomeFragment;
import com.obvevo.dev.bajao.showtym.ShowtymVideoDetailFragment;
import com.obvevo.dev.bajao.showtym.ShowtymVideoTabFragment;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LandingPageFragment extends Fragment implements View.OnClickListener,
        Response.ErrorListener {

    public static final String LOG_TAG = LandingPageFragment.class.getSimpleName();


    /**
     * Starts with an empty list; swap replaces its contents when the slider response arrives.
     */
    private GalleryViewPagerAdapter mGalleryViewPagerAdapter;
    private ViewPager viewPager;
    /**
     * Cached across onCreateView calls, like the pager and adapter it holds.
     */
    private View mRootVIew;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (mRootVIew == null) {
            mRootVIew = inflater.inflate(R.layout.landing_page, null);
            initializeViews(mRootVIew);
        } else {
            // The cached view must leave its previous container before it is returned, because a
            // View can have only one parent.
            if (mRootVIew.getParent() != null) {
                ((ViewGroup) mRootVIew.getParent()).removeView(mRootVIew);
            }
        }

        return mRootVIew;
    }

    private void initializeViews(final View view) {
        mGalleryViewPagerAdapter = new GalleryViewPagerAdapter(getActivity(), new ArrayList<Content>(), true);
        view.findViewById(R.id.buttonMusic).setOnClickListener(this);
        view.findViewById(R.id.buttonVideo).setOnClickListener(this);
        view.findViewById(R.id.buttonPix).setOnClickListener(this);
        view.findViewById(R.id.buttonRadio).setOnClickListener(this);
        view.findViewById(R.id.buttonOfflineMusic).setOnClickListener(this);
        view.findViewById(R.id.buttonMyZone).setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        mGalleryViewPagerAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item index stored on the tapped page view under tag_index and maps it
                // back to its Content. The activity's overflow action view is passed as the anchor
                // for any popup.
                final int position = (Integer) v.getTag(R.string.tag_index);
                onItemClick(mGalleryViewPagerAdapter.getItem(position), getActivity().findViewById(R.id.action_overflow));
            }
        });
        viewPager.setAdapter(mGalleryViewPagerAdapter);
        // Hidden until a non-empty response arrives. onViewCreated checks this to decide whether
        // to request again.
        viewPager.setVisibility(View.INVISIBLE);
        CirclePageIndicator mIndicator = (CirclePageIndicator) view
                .findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        doNetworkCall();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a first creation, the request from initializeViews is still pending at this point, so
        // a second identical request is also queued. On later returns, it only fires if no slider
        // data was ever shown.
        if (viewPager.getVisibility() != View.VISIBLE) {
            doNetworkCall();
        }
        UiUtil.setSubtitle(getActivity(), "");
        ((MainActivity) getActivity()).setHeaderBackgroudImage();
    }

    private void doNetworkCall() {
        final String url = "http://app.musicportal.example/mobsvc/MobSF.svc/xmlservice/MoreContent?PId=3&pageno=0&records=20&slider=1&Msisdn=NA&Make=Apple&Model=iPhone&DeviceId=YOUR_DEVICE_ID&apikey=YOUR_API_KEY";
        final Response.Listener<List<Section>> listener = new Response.Listener<List<Section>>() {
            @Override
            public void onResponse(final List<Section> response) {
                // An empty response leaves the pager hidden, so the next onViewCreated retries.
                if (!response.isEmpty()) {
                    viewPager.setVisibility(View.VISIBLE);
                    // Only the first section's contents feed the slider.
                    List<Content> mResponseContents = response.get(0).getmContents();
                    // the slider shows at most 10 items
                    List<Content> mSliderContent = new ArrayList<>();
                    // Example: 25 items give indices 0 to 9 in the slider, and 7 items are all
                    // copied as they are.
                    if (mResponseContents.size() <= 10) {
                        mSliderContent.addAll(mResponseContents);
                    } else {
                        for (int i = 0; i < mResponseContents.size(); i++) {
                            if (i < 10)
                                mSliderContent.add(mResponseContents.get(i));
                        }
                    }
                    mGalleryViewPagerAdapter.swap(mSliderContent);
                }
            }
        };

        final XmlSaxRequest<List<Section>> xmlSaxRequest = new XmlSaxRequest<List<Section>>(url, new BestOfBiscootParser(), listener, this);
        RequestManager.addToRequestQueue(xmlSaxRequest, LOG_TAG);
    }


    public void onItemClick(final Content mContent, View v) {
        // The item's type string decides what a tap does.
        final PLType plType = PLType.lookup(mContent.getPlType());
        switch (plType) {
            case A:
                // Type A is looked up by content id through workForSong before it can be played,
                // with "Queue" as the tracking label suffix.
                workForSong(v, mContent.getContentId(), "Queue");
                break;
            case T: {
                final ShowTymHomeContent mHomeContent = Util.transform(mContent);
                // Text, video and photo items are converted to ShowTymHomeContent. The content
                // type set here tells the detail or photo fragment how to present the item.
                mHomeContent.setContentType("Text Stories");
                ((MainActivity) getActivity()).applyFragment(ShowtymVideoDetailFragment
                        .create(mHomeContent));
            }
            break;
            case V:
                final ShowTymHomeContent transform = Util.transform(mContent);
                transform.setContentType("Video");
                ((MainActivity) getActivity()).applyFragment(ShowtymVideoDetailFragment.create(transform));
                break;
            case P:
            case AL:
                final ShowTymHomeContent photoTransform = Util.transform(mContent);
                photoTransform.setContentType("Photo");
                ((MainActivity) getActivity()).applyFragment(PhotoStoryFragment.create(photoTransform));
                break;
            case CJ:
            case CO:
            case PO:
            case DV: {
                // These collection types open "AlbumFragment" with an AlbumInfo that always uses
                // the TOP_COMPILATIONS section name, plus the item's title, type, thumbnail and
                // id.
                final AlbumInfo mAlbumInfo = new AlbumInfo();
                mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
                mAlbumInfo.setTitle(mContent.getContentTitle());
                mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
                if (mAlbumInfo.getTitle() == null) {
                    mAlbumInfo.setTitle(mContent.getContentTitle());
                }
                mAlbumInfo.setPltype(mContent.getPlType());
                mAlbumInfo.setThumb(mContent.getThumbnailURL());
                mAlbumInfo.setId(mContent.getContentId());
                ((MainActivity) getActivity()).applyFragment("AlbumFragment",
                        mAlbumInfo);
                break;
            }
            case RD:
                ((MainActivity) getActivity()).playRadioList(UpdatedRadioPlayerFragment.LOG_TAG, mContent);
                break;
            // VC taps do nothing. Any other type only writes a debug log line.
            case VC:
                break;
            default:
                Log.d(plType + " not used " + mContent);
                break;
        }

    }

    private void workForSong(final View v, final String id, final String label) {

        // Searches using the content id as the search text, adding the stored country code and the
        // phone-data suffix with all languages.
        String url = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getSearchContent?PId=7&SId=1"
                + "&CCode="
                + Pref.getCountryCode(getActivity())
                + "&stext="
                + id
                + "&CFlag=0&Pageno=0&Records=0&SortFlag=1&orderFlag=0"
                + Util.getPhoneDataWithLanguageAll(getActivity());

        XmlSaxRequest<List<Content>> req = new XmlSaxRequest<List<Content>>(url,
                new ContentParser(), new Response.Listener<List<Content>>() {

            @Override
            public void onResponse(final List<Content> response) {

                // No match shows a crouton saying the song is web-only. Otherwise the first result
                // opens the play popup labelled "Home~" plus the label, for example "Home~Queue".
                if (response.isEmpty()) {

                    UiUtil.showCrouton(getActivity(),
                            "This song is only available for web.");
                } else {
                    UiUtil.displayPlayPopup(getActivity(), v, response.get(0), "Home~"
                            + label);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Search errors are shown here, in the inline listener, rather than through this
                // fragment's onErrorResponse.
                Util.displayMessage(error);
            }
        });

        RequestManager.addToRequestQueue(req, LOG_TAG);
    }

    @Override
    public void onClick(final View v) {
        // If the drawer fragment with tag "drawer" exists and the button carries a tag, the tag's
        // text is passed to checkPosition so the drawer's selection matches the section being
        // opened.
        NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("drawer");
        if (navigationDrawerFragment != null && v.getTag() != null) {
            navigationDrawerFragment.checkPosition(v.getTag().toString());
        }
        // Each button records its tracking calls before switching fragments. Offline music is the
        // only one that records nothing and goes through Util.redirectOffline.
        switch (v.getId()) {
            case R.id.buttonVideo:

                Tracker.trackEvent("Click", "Vid", "Home");
                ((MainActivity) getActivity()).applyFragment(ShowtymVideoTabFragment.LOG_TAG);
                break;
            case R.id.buttonMusic:

                Tracker.trackEvent("Click", "Music", "Home");
                Tracker.sendScreen("Music");
                ((MainActivity) getActivity()).applyFragment(HomeFragment.LOG_TAG);
                break;
            case R.id.buttonPix:
                Tracker.sendScreen("Pix");
                Tracker.trackEvent("Click", "Pix", "Home");
                ((MainActivity) getActivity()).applyFragment(ShowtymHomeFragment
                        .create(ShowtymHomeFragment.TYPE_PICS));
                break;
            case R.id.buttonRadio:
                Tracker.sendScreen("Radio");
                Tracker.trackEvent("Click", "Radio", "Home");
                ((MainActivity) getActivity()).applyFragment(RadioFragment.LOG_TAG);
                break;
            case R.id.buttonOfflineMusic:

                Util.redirectOffline((MainActivity) getActivity());
                break;
            case R.id.buttonMyZone:
                Tracker.sendScreen("My Zone");
                Tracker.trackEvent("Click", "My Zone", "Home");
                ((MainActivity) getActivity()).applyFragment(MyZoneNewFragment.LOG_TAG);
                break;
        }

    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        // Reports failures of the slider request; the song search uses its own error listener.
        Util.displayMessage(error);
    }

}
