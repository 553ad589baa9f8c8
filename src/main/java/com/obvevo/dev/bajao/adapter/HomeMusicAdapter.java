/*
 * Feeds a list of home-screen sections into a ListView. Each row shows a section title, a "see
 * all" link, an optional heading and up to ten content tiles. getView inflates one of two layouts,
 * depending on whether the section is the top radio section, and attaches a ViewHolder once per
 * inflated row. initializeViews and setupContent then bind the section and its first ten contents.
 * Each clickable view carries its section position, and for tiles the content index, as tags; the
 * click handlers read these back to open a fragment, start radio, or fetch song data and show a
 * play popup. Every navigation path casts the stored context to MainActivity, so the adapter must
 * be built with that activity.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obvevo.dev.bajao.dialogs.InviteFriendToJointPlaylistDialog;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.fragments.FollowFriendsFragment;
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
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class HomeMusicAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Row view types returned by getItemViewType. ListView requires them to lie between 0 and
     * getViewTypeCount()-1, so these two values match the count of 2.
     */
    private static final int TYPE_RADIO = 0;
    private static final int TYPE_CONTENT = 1;

    private Context context ;
    private List<Section> objects = new ArrayList<>();

    private LayoutInflater layoutInflater;
    /**
     * Used as the analytics label. When it equals "Music" exactly, section headings and clickable
     * album names are also enabled.
     */
    private String trackingLabel;


    public HomeMusicAdapter(Context context, List<Section> mSections, String trackingLabel) {
        this.context = context;
        this.trackingLabel = trackingLabel;
        this.layoutInflater = LayoutInflater.from(context);
        // Keeps the caller's list by reference rather than a copy, so getCount and getItem see
        // whatever that list holds at the time they run.
        this.objects =  mSections ;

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
        // The row position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a recycled view of the same view type, so only a fresh row
        // needs the type-based inflate and a new ViewHolder.
        if (null == convertView) {
            switch (getItemViewType(position)) {
                case TYPE_RADIO:
                    convertView = layoutInflater.inflate(R.layout.layout_best_of_biscoot_radio, null,true);
                    break;
                case TYPE_CONTENT:
                    convertView = layoutInflater.inflate(R.layout.layout_best_of_biscoot, null,true);
                    break;
            }
            // The return value is ignored; the call matters because it stores the ViewHolder as
            // the view's tag, which is read just below.
            initViews(convertView);
        }

        // Both fresh and recycled rows reach this point with a holder in their tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        initializeViews(holder, position);

        return convertView;
    }


    /**
     * Both row layouts must contain these ids, or the casts and setOnClickListener calls fail.
     * "See all" clicks go to this adapter's onClick, and heading clicks go to the heading
     * listener.
     */
    private View initViews(View convertView) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.sectionTitle = (FontTextView) convertView.findViewById(R.id.sectionTitle);
        viewHolder.seeAll = (FontTextView) convertView.findViewById(R.id.seeAll);
        viewHolder.sectionHeading = (FontTextView) convertView.findViewById(R.id.sectionHeading);

        viewHolder.scroller = (LinearLayout) convertView.findViewById(R.id.scroller);

        convertView.setTag(viewHolder);

        // Listeners are attached once per inflated view; the position they act on comes from tags
        // rewritten on every bind.
        viewHolder.seeAll.setOnClickListener(this);
        viewHolder.sectionHeading.setOnClickListener(mOnScectionHeadingClickListener);
        return convertView;
    }

    protected class ViewHolder {
        private FontTextView sectionTitle;
        private FontTextView seeAll;
        public FontTextView sectionHeading;
        private LinearLayout scroller;
    }

    @Override
    public int getItemViewType(int position) {
        // Case-insensitive match of the section name against the TOP_RADIO name. Any other name,
        // the content layout is used.
        return SectionType.TOP_RADIO.getName().equalsIgnoreCase(getItem(position).getSectionName()) ?   TYPE_RADIO :TYPE_CONTENT ;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private void initializeViews(ViewHolder holder, int position) {
        Section mSection = getItem(position);

        // Rewritten on every bind, because a recycled row may now show a different section.
        holder.seeAll.setTag(R.string.tag_index, position);
        holder.sectionTitle.setText(Util.toCamelCase(mSection.getSectionName()));

        holder.sectionHeading.setTag(R.string.tag_index, position);
        // Headings appear only on rows 2 and 5 of the "Music" tab, for example row 5 shows "FOLLOW
        // FRIENDS". All other rows set GONE, so a recycled row never keeps a stale heading. The
        // heading listener picks its action from this text.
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

        List<Content> contents = mSection.getmContents();

        // hide all items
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

        // Capped at the ten tile slots in the layout: 14 contents gives 10, while 3 gives 3.
        int length;
        if (contents.size() > 10) {
            length = 10;
        } else {
            length = contents.size();
        }


        // cases fall through so that every item up to length is shown
        switch (length) {
            // With a length of 3, execution enters at case 3 and falls through to 2 and 1, binding
            // item3, item2 and item1 to content indices 2, 1 and 0. With a length of 0, only
            // default runs and all tiles stay hidden.
            case 10:
                scroller.findViewById(R.id.item10).setVisibility(View.VISIBLE);
                bind(9, scroller.findViewById(R.id.item10),position);
            case 9:
                scroller.findViewById(R.id.item9).setVisibility(View.VISIBLE);
                bind(8, scroller.findViewById(R.id.item9),position);
            case 8:
                scroller.findViewById(R.id.item8).setVisibility(View.VISIBLE);
                bind(7, scroller.findViewById(R.id.item8),position);
            case 7:
                scroller.findViewById(R.id.item7).setVisibility(View.VISIBLE);
                bind(6, scroller.findViewById(R.id.item7),position);
            case 6:
                scroller.findViewById(R.id.item6).setVisibility(View.VISIBLE);
                bind(5, scroller.findViewById(R.id.item6),position);
            case 5:
                scroller.findViewById(R.id.item5).setVisibility(View.VISIBLE);
                bind(4, scroller.findViewById(R.id.item5),position);
            case 4:
                scroller.findViewById(R.id.item4).setVisibility(View.VISIBLE);
                bind(3, scroller.findViewById(R.id.item4),position);
            case 3:
                scroller.findViewById(R.id.item3).setVisibility(View.VISIBLE);
                bind(2, scroller.findViewById(R.id.item3),position);
            case 2:
                scroller.findViewById(R.id.item2).setVisibility(View.VISIBLE);
                bind(1, scroller.findViewById(R.id.item2),position);
            case 1:
                scroller.findViewById(R.id.item1).setVisibility(View.VISIBLE);
                bind(0, scroller.findViewById(R.id.item1),position);
            default:
                break;
        }

    }

    /**
     * Tags the tile with the section position and content index, fills its texts, and loads its
     * thumbnail. The index is always below the content count, because setupContent caps the
     * length.
     */
    private void bind(int subPosition, View view ,int position) {

        view.setOnClickListener(this);
        view.setTag(R.string.tag_index, position);
        view.setTag(R.string.sub_tag_index, subPosition);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView album = (TextView) view.findViewById(R.id.album);
        Content mContent = getItem(position).getmContents().get(subPosition);
        title.setText(mContent.getContentTitle());

        album.setText(mContent.getAlbumName());
        // Album names are clickable only on the "Music" tab. They get the same two tags as the
        // tile, so the album listener can find the content.
        if ("Music".equals(trackingLabel)) {
            album.setTag(R.string.tag_index, position);
            album.setTag(R.string.sub_tag_index, subPosition);
            // For a section named exactly "TOP RADIO", the short description replaces the album
            // name. The listener is cleared so a recycled view does not keep one from another
            // section.
            if(getItem(position).getSectionName().equals("TOP RADIO")){
                album.setOnClickListener(null);
                album.setText(mContent.getContentShortDesc());
            }else
                album.setOnClickListener(mOnAlbumClickListener);
        }

        Section mSection = getItem(position);
        // Thumbnails default to a RoundedTransformation(10, 0). Radio and MusicCompilations
        // sections, or sections whose image type is "C" in any case, switch to a circle.
        Transformation transform = new RoundedTransformation(10, 0);
        if (mSection.getSectionUrl().equals("Radio")
                || mSection.getSectionUrl().equals("MusicCompilations") || "C".equalsIgnoreCase(mSection.getImageType())) {
            transform = new CircleTransform();
        }
        // Requests the 210x210 thumbnail variant, with the app logo shown both while loading and
        // on failure.
        Picasso.with(view.getContext()).load(Util.getThumbnailUrl(mContent.getThumbnailURL(), "210x210"))
                .placeholder(R.drawable.bajao_logo).error(R.drawable.bajao_logo)
                .transform(transform).into(imageView);

    }

    /**
     * Type "A" gives the album name. Type "PL" with the name exactly "TOP RADIO" gives the short
     * description. Anything else gives an empty string.
     */
    private String getDesc(Section section, Content mContent) {
         return  section.getSectionType().equalsIgnoreCase("A")? mContent.getAlbumName(): section.getSectionType().equalsIgnoreCase("PL") && section.getSectionName().equals("TOP RADIO")?  mContent.getContentShortDesc() :"";
    }

    /**
     * Handles both "see all" links and tiles; the view id tells them apart.
     */
    @Override
    public void onClick(View v) {
        // Every view routed here has tag_index set, either in initializeViews or in bind.
        int pos = (Integer) v.getTag(R.string.tag_index);

        switch (v.getId()) {
            case R.id.seeAll:
                    Section section = getItem(pos);
                    Tracker.trackEvent("Click", trackingLabel,
                            new String[]{Util.toCamelCase(section.getSectionName()), "See All"});

                    applyFragment((Integer) v.getTag(R.string.tag_index));

                break;

            default:
              Section mSection= getItem(pos);

                // Only tiles carry sub_tag_index, which is why only this branch reads it.
                int subIndex = (Integer) v.getTag(R.string.sub_tag_index);
                Content mContent = mSection.getmContents().get(subIndex);


                // Routing checks the section URL first (Videos/Trailers, MusicCompilations,
                // PhotoStories, Radio). Only sections outside those fall back to the content's
                // playlist type.
                if(mSection.getSectionUrl().equals("Videos" ) || mSection.getSectionUrl().equals("Trailers" )){
                    ShowTymHomeContent mHomeContent = new ShowTymHomeContent();
                    mHomeContent.setContentId(mContent.getContentId());
                    mHomeContent.setContentTitle(mContent.getContentTitle());
                    mHomeContent.setMobileUrl(mContent.getThumbnailURL());
                    mHomeContent.setLongdesc(mContent.getContentShortDesc());
                    mHomeContent.setContentType(mContent.getContentType());
                    mHomeContent.setRating(mContent.getRating());
                    mHomeContent.setViews(mContent.getViews());
                    // The copied content type is overwritten, so the detail screen always receives
                    // "Video".
                    mHomeContent.setContentType("Video");
                    ((MainActivity)context).applyFragment(ShowtymVideoDetailFragment.create(mHomeContent));
                } else
                if(mSection.getSectionUrl().equals("MusicCompilations")){

                    AlbumInfo mAlbumInfo = new AlbumInfo();
                    mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
                    mAlbumInfo.setTitle(mContent.getContentTitle());
                    mAlbumInfo.setSection( SectionType.TOP_COMPILATIONS.getName());

                    if (null == mAlbumInfo.getTitle()) {
                        mAlbumInfo.setTitle(mContent.getContentTitle());
                    }
                    mAlbumInfo.setPltype(mContent.getPlType());
                    mAlbumInfo.setThumb(mContent.getThumbnailURL());
                    mAlbumInfo.setId(mContent.getContentId());
                    ((MainActivity)context).applyFragment("AlbumFragment",mAlbumInfo);

                } else if(mSection.getSectionUrl().equals("PhotoStories")){

                    ShowTymHomeContent mHomeContent = new ShowTymHomeContent();
                    mHomeContent.setContentId(mContent.getContentId());
                    mHomeContent.setContentTitle(mContent.getContentTitle());
                    mHomeContent.setMobileUrl(mContent.getThumbnailURL());
                    mHomeContent.setLongdesc(mContent.getContentShortDesc());
                    mHomeContent.setContentType("Photo");
                    mHomeContent.setRating(mContent.getRating());
                    mHomeContent.setViews(mContent.getViews());
                    ((MainActivity)context).applyFragment(PhotoStoryFragment.create(mHomeContent));

                }else if(mSection.getSectionUrl().equals("Radio")){
                    ((MainActivity)context).playRadioList(UpdatedRadioPlayerFragment.LOG_TAG,mContent);
                    Util.displayMessage(context.getString(R.string.msg_radio_start_playing));
                }else  {
                    // Chooses the action from the content's playlist type code.
                    PLType plType = PLType.lookup(mContent.getPlType());
                    switch (plType) {
                        case A:
                            // Audio items need full song data first; workforsong fetches it
                            // asynchronously and shows the popup when it arrives.
                            workforsong(v,mContent.getContentId(),Util.toCamelCase(mSection.getSectionName()));
                            break;
                        case V:
                            ShowTymHomeContent scontent = Util.transform(mContent);
                            scontent.setContentType("Video");
                            ((MainActivity)context).applyFragment(ShowtymVideoDetailFragment.create( scontent));
                            break;
                        case AL:
                            ShowTymHomeContent photoTransform = Util.transform(mContent);
                            photoTransform.setContentType("Photo");
                            ((MainActivity)context).applyFragment(PhotoStoryFragment.create(photoTransform));
                            break;
                        case CJ:
                        case CO:
                        case PO:
                        case DV:
                            AlbumInfo mAlbumInfo = new AlbumInfo();
                            mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
                            mAlbumInfo.setTitle(mContent.getContentTitle());
                            mAlbumInfo.setSection( SectionType.TOP_COMPILATIONS.getName());

                            if (null == mAlbumInfo.getTitle()) {
                                mAlbumInfo.setTitle(mContent.getContentTitle());
                            }
                            mAlbumInfo.setPltype(mContent.getPlType());
                            mAlbumInfo.setThumb(mContent.getThumbnailURL());
                            mAlbumInfo.setId(mContent.getContentId());
                            ((MainActivity)context).applyFragment("AlbumFragment",mAlbumInfo);
                            break;
                        case RD://Radio
                            ((MainActivity)context).playRadioList(UpdatedRadioPlayerFragment.LOG_TAG,mContent);
                            break;
                        // VC items take no action on click.
                        case VC:
                            break;
                        case SD:
                        	UiUtil.displayPlayPopup((MainActivity) context, v, mContent,trackingLabel+"~"+Util.toCamelCase(mSection.getSectionName()));
                            break;
                        default:
                            Log.d(plType + " not userd " + mContent);
                    }

                }

                // Every tile click is tracked with the section name and content id, whichever
                // branch ran.
                Tracker.trackEvent("Click", trackingLabel,
                        new String[]{Util.toCamelCase(mSection.getSectionName()), mContent.getContentId()});
                break;
        }

    }

    /**
     * Searches for the song by its content id, with the country code and phone/language data
     * appended to the query. The XML result is parsed into Content objects by ContentParser.
     */
    private void workforsong(final View v,String songid,final String label) {


        String url = "http://app.example/mjmobsvc/myjamservice.svc/xmlservice/getSearchContent?" + "PId=7" + "&SId=1&"
                + "CCode=" + Pref.getCountryCode(context) + "&stext=" + songid + "&CFlag=0" + "&Pageno=0"
                + "&Records=0" + "&SortFlag=1&orderFlag=0"
                + Util.getPhoneDataWithLanguageAll(context);

        final XmlSaxRequest req = new XmlSaxRequest(url, new ContentParser(), new Response.Listener<List<Content>>() {

            @Override
            public void onResponse(List<Content> response) {
                // A null or empty result ends the request silently, with no popup.
                if (response == null || response.isEmpty()) {
                    return;
                }
            	// Only the first search result is offered. The label joins the tracking label and
            	// section name with "~", so "Music" and "Top Songs" give "Music~Top Songs".
            	UiUtil.displayPlayPopup((MainActivity)context, v, response.get(0),trackingLabel+"~"+label);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures are shown to the user as a crouton.
                UiUtil.showCrouton((MainActivity) context, error);

            }

        });

        // The request is tagged with the adapter's simple class name, grouping it with other
        // requests from this adapter.
        RequestManager.addToRequestQueue(req, HomeMusicAdapter.class.getSimpleName());

    }

    /**
     * Attached only to album names on the "Music" tab. It reads the two tags set in bind and opens
     * AlbumFragment with the info built by Util.getAlbumInfo.
     */
    private View.OnClickListener mOnAlbumClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.string.tag_index);
            int subPosition = (Integer) v.getTag(R.string.sub_tag_index);
            Section mSection = getItem(position);
            Content mContent = mSection.getmContents().get(subPosition);
            MainActivity mainActivity= (MainActivity) context;
            mainActivity.applyFragment("AlbumFragment", Util.getAlbumInfo(mSection, mContent));
        }
    };


    /**
     * Maps a section's URL to the screen behind its "see all" link.
     */
    private void applyFragment(int position) {
        Section mSection = getItem(position);
        // The section URL must be non-null, since switching on a null String throws
        // NullPointerException.
        switch (mSection.getSectionUrl()) {

            case "Music":
                ((MainActivity)context).applyFragment(HomeFragment.LOG_TAG);
                break;
            case "Radio":
                ((MainActivity)context).applyFragment(RadioFragment.LOG_TAG);
                break;
            case "Videos":
                ((MainActivity)context).applyFragment(ShowtymFragment.create(ShowtymFragment.TYPE_VIDEO));
                break;
            case "Trailers":
                ((MainActivity)context).applyFragment(ShowtymFragment.create(ShowtymFragment.TYPE_TRAILERS));
                break;
            case "PhotoStories":
                ((MainActivity)context).applyFragment(ShowtymFragment.create(ShowtymFragment.TYPE_PICS));
                break;
            case "MusicCompilations":
                ((MainActivity)context).applyFragment(TopCompilation.LOG_TAG);
                break;
            // VideoAlbums sections open nothing.
            case "VideoAlbums":
                break;
            default:
                // For unknown URLs, a section named "Top Radio" in any case still opens the radio
                // screen. All other sections get a SeeAllFragment.
                if("Top Radio".equalsIgnoreCase(mSection.getSectionName())){
                    ((MainActivity)context).applyFragment(RadioFragment.LOG_TAG);
                }else {
                    Fragment mSeeAllFragment = new SeeAllFragment();
                    Bundle mBundle = new Bundle();
                    // The whole Section is passed under "EXTRA_SECTION", which requires it to be
                    // Parcelable.
                    mBundle.putParcelable("EXTRA_SECTION", mSection);
                    mSeeAllFragment.setArguments(mBundle);
                    ((MainActivity)context).applyFragment(mSeeAllFragment);
                }
                break;
        }


    }


    /**
     * Uses the heading text set in initializeViews to pick its action. "FOLLOW FRIENDS" opens the
     * follow screen, and any other heading opens the invite dialog. Both require login, otherwise
     * a retry message is shown.
     */
    View.OnClickListener mOnScectionHeadingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (((TextView) v).getText().equals("FOLLOW FRIENDS")) {
                if (Util.isLogin(context)) {
                    ((MainActivity) context).applyFragment(FollowFriendsFragment.LOG_TAG);
                    Tracker.trackEvent("Screen", "NA",  "Follow friend");
                } else {
                    Util.displayMessage(context.getString(R.string.msg_login_and_try_again));
                }
            } else {
                if (Util.isLogin(context)) {
                    Tracker.trackEvent("Screen", "NA", "Invite friend");
                    InviteFriendToJointPlaylistDialog mInviteFriendToJointPlaylistDialog = new InviteFriendToJointPlaylistDialog((MainActivity)context, null, "Send Invitation to friends");
                    mInviteFriendToJointPlaylistDialog.show();
                } else {
                    Util.displayMessage(context.getString(R.string.msg_login_and_try_again));
                }

            }

        }
    };

}
