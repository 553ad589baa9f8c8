/*
 * Fills a list in which each row is one Section: a title, an optional heading, a See All label and
 * a horizontal scroller of up to ten content slots. getView inflates or reuses a row, and
 * initializeViews and setupContent rebind all of it, because a recycled row still shows its
 * previous section. bind puts the row position under tag_index and the content index under
 * sub_tag_index on each slot, and the adapter is the click listener, so onClick reads those tags
 * back to find the Section and Content. A click opens a screen through MainActivity, starts radio,
 * shows a play popup, or first runs a Volley search whose first result goes into the popup.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.fragments.HomeFragment;
import com.obvevo.dev.bajao.fragments.PhotoStoryFragment;
import com.obvevo.dev.bajao.fragments.RadioFragment;
import com.obvevo.dev.bajao.fragments.SeeAllFragment;
import com.obvevo.dev.bajao.fragments.TopCompilation;
import com.obvevo.dev.bajao.fragments.UpdatedRadioPlayerFragment;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.showtym.ShowtymFragment;
import com.obvevo.dev.bajao.showtym.ShowtymVideoDetailFragment;
import com.obvevo.dev.bajao.util.CircleTransform;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter object serves as both the row source and the click listener for every See All label
 * and item slot it binds.
 */
public class BestOfBiscootAdapter extends BaseAdapter implements OnClickListener {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list directly and sees later changes to it on the next getView.
     */
    private List<Section> objects = new ArrayList<Section>();
    private LayoutInflater layoutInflater;
    /**
     * Used as the tracking label for every click event, to decide whether the extra Music headings
     * appear, and as the prefix of the popup source string "label~Section".
     */
    private String trackingLabel;

    public BestOfBiscootAdapter(Context context, List<Section> objects, String trackingLabel) {
        super();
        this.context = context;
        this.trackingLabel = trackingLabel;
        // The inflater is built once here from the same Context that onClick later casts to
        // MainActivity, so that Context must be a MainActivity.
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Section getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids of their own, so the id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null root the inflated view is returned as is and gets no layout params from
            // the list.
            convertView = layoutInflater.inflate(R.layout.layout_best_of_biscoot, null, true);
            ViewHolder holder = new ViewHolder();
            holder.sectionTitle = (FontTextView) convertView.findViewById(R.id.sectionTitle);
            holder.sectionHeading = (FontTextView) convertView.findViewById(R.id.sectionHeading);
            holder.seeAll = (FontTextView) convertView.findViewById(R.id.seeAll);
            holder.scroller = (LinearLayout) convertView.findViewById(R.id.scroller);
            // The holder and the See All listener are set up only when a row is first inflated;
            // both stay with the view when it is recycled.
            convertView.setTag(holder);
            holder.seeAll.setOnClickListener(this);
        }
        // Runs for new and recycled rows alike, so every field the row shows must be set or reset
        // inside initializeViews.
        initializeViews((ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(ViewHolder holder, int position) {
        Section mSection = getItem(position);
        // Re-tagged on every bind because a recycled row may have held a different position;
        // onClick reads this tag to find the section.
        holder.seeAll.setTag(R.string.tag_index, position);
        holder.sectionTitle.setText(Util.toCamelCase(mSection.getSectionName()));
        holder.sectionHeading.setTag(R.string.tag_index, position);
        // Headings appear only in the Music list, above the third row (position 2) and the sixth
        // row (position 5). Every other row hides the heading explicitly, so a recycled row that
        // showed one does not keep it.
        if (position == 2 && "Music".equals(trackingLabel)) {
            holder.sectionHeading.setVisibility(View.VISIBLE);
            holder.sectionHeading.setText("NETWORK & SOCIALISE WITH MUSIC");
        } else if (position == 5 && "Music".equals(trackingLabel)) {
            holder.sectionHeading.setVisibility(View.VISIBLE);
            holder.sectionHeading.setText("FOLLOW FRIENDS");
        } else {
            holder.sectionHeading.setVisibility(View.GONE);
        }
        setupContent(holder.scroller, mSection, position);
    }

    private void setupContent(LinearLayout scroller, Section mSection, int position) {
        // The section's contents decide how many of the ten fixed slots are filled.
        List<Content> contents = mSection.getmContents();
        // All ten slots are hidden first, so a row recycled from a section with more items shows
        // none of the old ones.
        scroller.findViewById(R.id.item1).setVisibility(View.GONE);
        scroller.findViewById(R.id.item2).setVisibility(View.GONE);
        scroller.findViewById(R.id.item3).setVisibility(View.GONE);
        scroller.findViewById(R.id.item4).setVisibility(View.GONE);
        scroller.findViewById(R.id.item5).setVisibility(View.GONE);
        scroller.findViewById(R.id.item6).setVisibility(View.GONE);
        scroller.findViewById(R.id.item7).setVisibility(View.GONE);
        scroller.findViewById(R.id.item8).setVisibility(View.GONE);
        scroller.findViewById(R.id.item9).setVisibility(View.GONE);
        scroller.findViewById(R.id.item10).setVisibility(View.GONE);
        // Caps the count at the ten slots in the layout: 14 contents give 10, and 3 give 3.
        int length = 0;
        if (contents.size() > 10) {
            length = 10;
        } else {
            length = contents.size();
        }
        // cases fall through so that the first "length" items are shown
        switch (length) {
        // A length of 3 enters at case 3 and binds contents 2, 1 and 0 to item3, item2 and item1.
        // A length of 0 matches no case, so every slot stays hidden.
        case 10:
            scroller.findViewById(R.id.item10).setVisibility(View.VISIBLE);
            bind(9, scroller.findViewById(R.id.item10), position);
        case 9:
            scroller.findViewById(R.id.item9).setVisibility(View.VISIBLE);
            bind(8, scroller.findViewById(R.id.item9), position);
        case 8:
            scroller.findViewById(R.id.item8).setVisibility(View.VISIBLE);
            bind(7, scroller.findViewById(R.id.item8), position);
        case 7:
            scroller.findViewById(R.id.item7).setVisibility(View.VISIBLE);
            bind(6, scroller.findViewById(R.id.item7), position);
        case 6:
            scroller.findViewById(R.id.item6).setVisibility(View.VISIBLE);
            bind(5, scroller.findViewById(R.id.item6), position);
        case 5:
            scroller.findViewById(R.id.item5).setVisibility(View.VISIBLE);
            bind(4, scroller.findViewById(R.id.item5), position);
        case 4:
            scroller.findViewById(R.id.item4).setVisibility(View.VISIBLE);
            bind(3, scroller.findViewById(R.id.item4), position);
        case 3:
            scroller.findViewById(R.id.item3).setVisibility(View.VISIBLE);
            bind(2, scroller.findViewById(R.id.item3), position);
        case 2:
            scroller.findViewById(R.id.item2).setVisibility(View.VISIBLE);
            bind(1, scroller.findViewById(R.id.item2), position);
        case 1:
            scroller.findViewById(R.id.item1).setVisibility(View.VISIBLE);
            bind(0, scroller.findViewById(R.id.item1), position);
            break;
        }
    }

    /**
     * Binds one content to one slot. The two tags stored here are all that onClick needs to find
     * the Section and Content again.
     */
    private void bind(int subPosition, View view, int position) {
        view.setOnClickListener(this);
        view.setTag(R.string.tag_index, position);
        view.setTag(R.string.sub_tag_index, subPosition);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView album = (TextView) view.findViewById(R.id.album);
        // subPosition is always below the capped length chosen in setupContent, so this index is
        // within the contents list.
        final Content mContent = getItem(position).getmContents().get(subPosition);
        title.setText(mContent.getContentTitle());
        album.setText(mContent.getAlbumName());
        Section mSection = getItem(position);
        // Radio and MusicCompilations sections, and sections whose image type is "C" in any case,
        // get circular thumbnails; all others get a RoundedTransformation built with 10 and 0.
        // Both branches load a 210x210 thumbnail and show the bajao_logo drawable while loading
        // and on error. The section URL must not be null, since equals is called on it.
        if (mSection.getSectionUrl().equals("Radio") || mSection.getSectionUrl().equals("MusicCompilations")
                                                                                        || "C".equalsIgnoreCase(mSection.getImageType())) {
            Picasso.with(view.getContext())
                                .load(Util.getThumbnailUrl(mContent.getThumbnailURL(), "210x210"))
                                .placeholder(R.drawable.bajao_logo).error(R.drawable.bajao_logo)
                                .transform(new CircleTransform()).into(imageView);
        } else {
            Picasso.with(view.getContext())
                                .load(Util.getThumbnailUrl(mContent.getThumbnailURL(), "210x210"))
                                .placeholder(R.drawable.bajao_logo).error(R.drawable.bajao_logo)
                                .transform(new RoundedTransformation(10, 0)).into(imageView);
        }
    }

    /**
     * Builds the AlbumInfo passed to the album screen. In top compilation or top singer sections
     * the title is the content title and the section name becomes the TOP_COMPILATIONS name;
     * otherwise the title is the album name. A section type of "A" in any case then overrides the
     * section with OPEN_ALBUM, and a null title falls back to the content title. For example, a
     * content with no album name in an "A" section ends up with OPEN_ALBUM as its section and the
     * content title as its title.
     */
    private AlbumInfo getAlbumInfo(Section mSection, Content mContent) {
        AlbumInfo mAlbumInfo = new AlbumInfo();
        mAlbumInfo.setSection(mSection.getSectionName());
        SectionType sectionType = SectionType.lookup(mSection.getSectionName());
        if (sectionType == SectionType.TOP_COMPILATIONS || sectionType == SectionType.TOP_SINGERS) {
            mAlbumInfo.setTitle(mContent.getContentTitle());
            mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
        } else {
            mAlbumInfo.setTitle(mContent.getAlbumName());
        }
        if (mSection.getSectionType().equalsIgnoreCase("A")) {
            mAlbumInfo.setSection(SectionType.OPEN_ALBUM.getName());
        }
        if (mAlbumInfo.getTitle() == null) {
            mAlbumInfo.setTitle(mContent.getContentTitle());
        }
        mAlbumInfo.setPltype(mContent.getPlType());
        mAlbumInfo.setThumb(mContent.getThumbnailURL());
        mAlbumInfo.setId(mContent.getContentId());
        return mAlbumInfo;
    }

    /**
     * Reads the same two tags that bind sets and opens "AlbumFragment" with the AlbumInfo from
     * getAlbumInfo.
     */
    private OnClickListener mOnAlbumClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.string.tag_index);
            int subPosition = (Integer) v.getTag(R.string.sub_tag_index);
            Section mSection = getItem(position);
            Content mContent = mSection.getmContents().get(subPosition);
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.applyFragment("AlbumFragment", getAlbumInfo(mSection, mContent));
        }
    };

    @Override
    public void onClick(View v) {
        // Both See All labels and item slots carry tag_index, so this read works for either kind
        // of click; only item slots carry sub_tag_index.
        int pos = (Integer) v.getTag(R.string.tag_index);
        switch (v.getId()) {
        case R.id.seeAll:
            Section section = getItem(pos);
            Tracker.trackEvent("Click", trackingLabel, new String[] { Util.toCamelCase(section.getSectionName()), "See All" });
            // Passes the same row position read above to the see-all routing in applyFragment.
            applyFragment((int) v.getTag(R.string.tag_index));
            break;
        default:
            // Item slot click: the section URL is checked first, and the content's playlist type
            // decides only when the URL matches none of the named cases.
            Section mSection = getItem(pos);
            int subIndex = (Integer) v.getTag(R.string.sub_tag_index);
            final Content mContent = mSection.getmContents().get(subIndex);
            // Videos and Trailers both open the video detail screen. The content type is copied
            // from the content and then overwritten with "Video", so the screen always gets
            // "Video".
            if (mSection.getSectionUrl().equals("Videos") || mSection.getSectionUrl().equals("Trailers")) {
                ShowTymHomeContent mHomeContent = new ShowTymHomeContent();
                mHomeContent.setContentId(mContent.getContentId());
                mHomeContent.setContentTitle(mContent.getContentTitle());
                mHomeContent.setMobileUrl(mContent.getThumbnailURL());
                mHomeContent.setLongdesc(mContent.getContentShortDesc());
                mHomeContent.setContentType(mContent.getContentType());
                mHomeContent.setRating(mContent.getRating());
                mHomeContent.setViews(mContent.getViews());
                mHomeContent.setContentType("Video");
                ((MainActivity) context).applyFragment(ShowtymVideoDetailFragment.create(mHomeContent));
            } else if (mSection.getSectionUrl().equals("MusicCompilations")) {
                // Compilation items open the album screen under the TOP_COMPILATIONS section with
                // the content title as the album title.
                AlbumInfo mAlbumInfo = new AlbumInfo();
                mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
                mAlbumInfo.setTitle(mContent.getContentTitle());
                mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
                if (mAlbumInfo.getTitle() == null) {
                    mAlbumInfo.setTitle(mContent.getContentTitle());
                }
                mAlbumInfo.setPltype(mContent.getPlType());
                mAlbumInfo.setThumb(mContent.getThumbnailURL());
                mAlbumInfo.setId(mContent.getContentId());
                ((MainActivity) context).applyFragment("AlbumFragment", mAlbumInfo);
            } else if (mSection.getSectionUrl().equals("PhotoStories")) {
                // Photo stories go to the photo story screen with the content type fixed to
                // "Photo".
                ShowTymHomeContent mHomeContent = new ShowTymHomeContent();
                mHomeContent.setContentId(mContent.getContentId());
                mHomeContent.setContentTitle(mContent.getContentTitle());
                mHomeContent.setMobileUrl(mContent.getThumbnailURL());
                mHomeContent.setLongdesc(mContent.getContentShortDesc());
                mHomeContent.setContentType("Photo");
                mHomeContent.setRating(mContent.getRating());
                mHomeContent.setViews(mContent.getViews());
                ((MainActivity) context).applyFragment(PhotoStoryFragment.create(mHomeContent));
            } else if (mSection.getSectionUrl().equals("Radio")) {
                ((MainActivity) context).playRadioList(UpdatedRadioPlayerFragment.LOG_TAG, mContent);
                // Shows the msg_radio_start_playing text as soon as the radio list is handed to
                // MainActivity to play.
                Util.displayMessage(context.getString(R.string.msg_radio_start_playing));
            } else {
                // The switch needs a non-null result from PLType.lookup; switching on a null enum
                // throws NullPointerException.
                PLType plType = PLType.lookup(mContent.getPlType());
                switch (plType) {
                case A:
                    // Type A passes only the content id. workforsong searches for it and shows the
                    // play popup with the first match it returns.
                    workforsong(v, mContent.getContentId(), Util.toCamelCase(mSection.getSectionName()));
                    break;
                case V:
                    ShowTymHomeContent transform = Util.transform(mContent);
                    transform.setContentType("Video");
                    ((MainActivity) context).applyFragment(ShowtymVideoDetailFragment.create(transform));
                    break;
                case AL:
                    ShowTymHomeContent photoTransform = Util.transform(mContent);
                    photoTransform.setContentType("Photo");
                    ((MainActivity) context).applyFragment(PhotoStoryFragment.create(photoTransform));
                    break;
                // These four playlist types all open the album screen, built the same way as in
                // the MusicCompilations branch.
                case CJ:
                case CO:
                case PO:
                case DV:
                    AlbumInfo mAlbumInfo = new AlbumInfo();
                    mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
                    mAlbumInfo.setTitle(mContent.getContentTitle());
                    mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
                    if (mAlbumInfo.getTitle() == null) {
                        mAlbumInfo.setTitle(mContent.getContentTitle());
                    }
                    mAlbumInfo.setPltype(mContent.getPlType());
                    mAlbumInfo.setThumb(mContent.getThumbnailURL());
                    mAlbumInfo.setId(mContent.getContentId());
                    ((MainActivity) context).applyFragment("AlbumFragment", mAlbumInfo);
                    break;
                // Unlike the Radio section branch, this plays the radio list without showing a
                // message.
                case RD:
                    ((MainActivity) context).playRadioList(UpdatedRadioPlayerFragment.LOG_TAG, mContent);
                    break;
                // Shows the play popup at once with the tapped content, tagged
                // "trackingLabel~Section".
                case SD:
                    UiUtil.displayPlayPopup((MainActivity) context, v, mContent, trackingLabel + "~"
                                                                                            + Util.toCamelCase(mSection.getSectionName()));
                    break;
                // VC items do nothing on click, though the click is still tracked below.
                case VC:
                    break;
                default:
                    Log.d(plType + " not userd " + mContent);
                }
            }
            // Sent after every item click whatever branch ran, with the section name and the
            // content id as parameters.
            Tracker.trackEvent(
                                    "Click",
                                    trackingLabel,
                                    new String[] { Util.toCamelCase(mSection.getSectionName()), mContent.getContentId() });
            break;
        }
    }

    /**
     * Builds a search request whose search text is the content id, with the stored country code
     * and the phone and language parameters appended. ContentParser turns the XML reply into a
     * list of Content. A null or empty reply does nothing, and an error is shown as a crouton on
     * MainActivity. v and label are final so the anonymous listener can use them.
     */
    private void workforsong(final View v, String songid, final String label) {
        String url = "http://app.example/mobsvc/service.svc/xmlservice/getSearchContent?PId=7&SId=1&CCode=" + Pref.getCountryCode(context) + "&stext=" + songid
                                + "&CFlag=0&Pageno=0&Records=0&SortFlag=1&orderFlag=0" + Util.getPhoneDataWithLanguageAll(context);
        XmlSaxRequest xmlSaxRequest = new XmlSaxRequest(url, new ContentParser(), new Response.Listener<List<Content>>() {

            @Override
            public void onResponse(List<Content> response) {
                if (response != null && !response.isEmpty()) {
                    UiUtil.displayPlayPopup((MainActivity) context, v, response.get(0), trackingLabel + "~" + label);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.showCrouton((MainActivity) context, error);
            }
        });
        // Adding request to request queue
        RequestManager.addToRequestQueue(xmlSaxRequest, BestOfBiscootAdapter.class.getSimpleName());
    }

    // Row layout holder class
    protected class ViewHolder {
        /**
         * Holds the row's views so a recycled row needs no new findViewById calls for them.
         */
        public FontTextView sectionHeading;

        private FontTextView sectionTitle, seeAll;
        private LinearLayout scroller;
    }

    /**
     * Opens the "see all" screen for the section at the given position.
     * 
     * @param position
     */
    private void applyFragment(int position) {
        // Routes a See All click by section URL. The string switch throws NullPointerException on
        // a null URL. "VideoAlbums" opens nothing. Any other URL opens RadioFragment when the
        // section name is "Top Radio" in any case, and otherwise a SeeAllFragment that gets the
        // section as a Parcelable under "EXTRA_SECTION".
        Section mSection = getItem(position);
        switch (mSection.getSectionUrl()) {
        // related to music
        case "Music":
            ((MainActivity) context).applyFragment(HomeFragment.LOG_TAG);
            break;
        case "Radio":
            ((MainActivity) context).applyFragment(RadioFragment.LOG_TAG);
            break;
        case "Videos":
            ((MainActivity) context).applyFragment(ShowtymFragment.create(ShowtymFragment.TYPE_VIDEO));
            break;
        case "Trailers":
            ((MainActivity) context).applyFragment(ShowtymFragment.create(ShowtymFragment.TYPE_TRAILERS));
            break;
        case "PhotoStories":
            ((MainActivity) context).applyFragment(ShowtymFragment.create(ShowtymFragment.TYPE_PICS));
            break;
        case "MusicCompilations":
            ((MainActivity) context).applyFragment(TopCompilation.LOG_TAG);
            break;
        case "VideoAlbums":
            break;
        default:
            if ("Top Radio".equalsIgnoreCase(mSection.getSectionName())) {
                Fragment mFragment = new RadioFragment();
                ((MainActivity) context).applyFragment(mFragment);
            } else {
                Fragment mSeeAllFragment = new SeeAllFragment();
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("EXTRA_SECTION", mSection);
                mSeeAllFragment.setArguments(mBundle);
                ((MainActivity) context).applyFragment(mSeeAllFragment);
            }
            break;
        }
    }
}
