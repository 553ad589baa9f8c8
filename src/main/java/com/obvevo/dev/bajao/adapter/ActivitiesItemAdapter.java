/*
 * Shows a feed of user activities as list rows, each with the user's name and notification text, a
 * relative time and a rounded thumbnail. getView binds a recycled row and stamps its position onto
 * the row and its share button, and onClick reads that position back to choose an action. The
 * share button builds an AlbumInfo for ShareUtil. A row tap uses the activity's numeric type id
 * either to look up a single song over the network and show a play popup, or to open an
 * AlbumFragment set up as a user playlist, an album or a compilation. Fragment swaps and popups
 * need the context to be the MainActivity.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.fragments.AlbumFragment;
import com.obvevo.dev.bajao.model.ActivityBajao;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivitiesItemAdapter extends BajaoBaseAdapter<ActivityBajao> {
    private static final String LOG_TAG = ActivitiesItemAdapter.class.getName();
    private List<ActivityBajao> objects = new ArrayList<ActivityBajao>();
    /**
     * These are this class's own copies of the inflater and context, set in the constructor. They
     * shadow the base class's protected fields of the same names, and the code in this class reads
     * these copies.
     */
    private LayoutInflater layoutInflater;
    private Context context;



    public ActivitiesItemAdapter(Context context, List<ActivityBajao> activities) {
        super(context, activities);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners are attached only when a row is first inflated and recycled rows keep them, so
        // the position stamped below is the only thing telling onClick which item a view now
        // shows.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.activities_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            viewHolder.upperLayout = (LinearLayout) convertView.findViewById(R.id.upperLayout);
            viewHolder.time = (FontTextView) convertView.findViewById(R.id.time);
            viewHolder.songName = (FontTextView) convertView.findViewById(R.id.song_name);
            viewHolder.adapterAutoBtn = (ImageView) convertView.findViewById(R.id.adapter_auto_Btn);
            convertView.setTag(viewHolder);
            viewHolder.adapterAutoBtn.setOnClickListener(this);
            convertView.setOnClickListener(this);
        }

        // The position tag is rewritten on every bind because a recycled view may have shown a
        // different row before.
        convertView.setTag(R.string.tag_index, position);
        ((ViewHolder) convertView.getTag()).adapterAutoBtn.setTag(R.string.tag_index, position);
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(ActivityBajao object, ViewHolder holder) {
        // Both fields are trimmed and joined with one space, so "user12 " and " liked a song" give
        // "user12 liked a song"; a null from either getter throws here.
        holder.songName.setText(object.getUserName().trim() + " " + object.getNotify().trim());
        holder.time.setText(epochconverter(object.getAddedOn()));
        // Requests the 210x210 server thumbnail rounded by RoundedTransformation(30, 10);
        // loadThumb does nothing for an empty url.
        loadThumb(object.getThumbNail(),"210x210",holder.thumb,new RoundedTransformation(30, 10));
    }

    // Turns the server date into a relative time string; falls back to the raw value on failure.
    public String epochconverter(String recievedtime) {
        String s;
        try {
            // Slashes become dashes so that the single pattern below accepts either separator,
            // read as month-day-year with a 12-hour clock and an AM/PM marker.
            recievedtime = recievedtime.replace("/", "-");
            // Locale.ENGLISH keeps the AM/PM marker matching whatever the device language is.
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa", Locale.ENGLISH);
            Date date = null;
            try {
                date = df.parse(recievedtime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed, date is still null and getTime throws; the outer catch then
            // returns recievedtime, which by then already has dashes in place of slashes.
            long epoch = date.getTime();
            // The relative string spans seconds up to a year, and only the text before the first
            // comma is kept, so "5 hours ago, 2:30 PM" yields "5 hours ago".
            s = DateUtils.getRelativeDateTimeString(context, epoch, DateUtils.SECOND_IN_MILLIS, DateUtils.YEAR_IN_MILLIS, 0).toString().split(",")[0];

        } catch (Exception e) {
            s = recievedtime;
        }

        return s;
    }

    @Override
    public void onClick(View v) {
        // Both the row and its share button carry the position tag set in getView; a view without
        // that tag would fail this unboxing.
        int position = (Integer) v.getTag(R.string.tag_index);
        if (v.getId() == R.id.adapter_auto_Btn) {
            ActivityBajao activityBajao = getItem(position);
            // Sharing always describes the item as a user-defined playlist and uses the song id as
            // its id.
            AlbumInfo mAlbumInfo = new AlbumInfo();
            mAlbumInfo.setSection(SectionType.USER_DEFINED_PLAYLIST.getName());
            mAlbumInfo.setPltype(PLType.UD.getName());
            mAlbumInfo.setTitle(activityBajao.getTittle());
            mAlbumInfo.setId(activityBajao.getSongID());
            mAlbumInfo.setThumb(activityBajao.getThumbNail());
            mAlbumInfo.setShareUrl(activityBajao.getContentUrl());
            ShareUtil.share(context,v,mAlbumInfo);
        } else {


            AlbumInfo mAlbumInfoBuilder;
            Fragment fragment = new AlbumFragment();
            Bundle bundle = new Bundle();
            mAlbumInfoBuilder = new AlbumInfo();

            // Dispatches on the activity's type id string. A non-numeric value throws
            // NumberFormatException, and an id in none of the lists below does nothing.
            switch (Integer.parseInt(getItem(position).getATypeID())) {
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 14:
                case 21:
                case 51:
                    // single track
                    String Songid = getItem(position).getSongID();
                    workforsong(v,Songid);
                    break;
                case 2:
                case 9:
                case 11:
                case 13:
                case 39:
                case 48:
                case 49:
                case 54:
                case 58:
                    // Opens the user playlist in an AlbumFragment passed through the "extra_item"
                    // parcel, keyed by the activity's playlist id.
                    mAlbumInfoBuilder.setSection(new Section().setSectionName(SectionType.USER_DEFINED_PLAYLIST
                            .getName())).setPltype(PLType.UD.getName()).setTitle(getItem(position).getTittle()).setId(getItem(position).getPlaylistID()).setThumb(getItem(position).getThumbNail()).setShareUrl(getItem(position).getContentUrl());
                    bundle.putParcelable("extra_item", mAlbumInfoBuilder);
                    fragment.setArguments(bundle);
                    attatchFragment(fragment);
                    break;

                case 8:
                case 10:
                case 12:
                case 52:
                case 56:
                case 60:
                    // Album activities open under the search-album section with the ALBUM type,
                    // and only title, thumb and share url are passed.
                    mAlbumInfoBuilder.setSection(new Section().setSectionName(SectionType.SEARCH_ALBUM.getName())).setPltype(PLType.ALBUM.getName()).setTitle(getItem(position).getTittle()).setThumb(getItem(position).getThumbNail()).setShareUrl(getItem(position).getContentUrl());
                    bundle.putParcelable("extra_item", mAlbumInfoBuilder);
                    fragment.setArguments(bundle);
                    attatchFragment(fragment);
                    break;
                case 18:
                case 25:
                case 26:
                case 27:
                case 40:
                case 41:
                case 44:
                case 45:
                case 46:
                case 47:
                case 50:
                case 53:
                case 55:
                case 57:
                case 59:
                case 61:
                    // Compilation activities open under the top-compilations section with the CO
                    // type and the activity's playlist id.
                    mAlbumInfoBuilder.setSection(new Section().setSectionName(SectionType.TOP_COMPILATIONS
                            .getName())).setPltype(PLType.CO.getName()).setTitle(getItem(position).getTittle()).setId(getItem(position).getPlaylistID()).setThumb(getItem(position).getThumbNail()).setShareUrl(getItem(position).getContentUrl());
                    bundle.putParcelable("extra_item", mAlbumInfoBuilder);
                    fragment.setArguments(bundle);
                    attatchFragment(fragment);
                    break;
            }
        }


    }
    /**
     * Looks the song id up through the search service and, when that succeeds, shows a play popup
     * for the first result, anchored to the tapped view.
     */
    private void workforsong(View v, String songid) {
        // Requests pending under this adapter's tag are cancelled before a new one is queued under
        // the same tag, so an older lookup does not answer after a newer tap.
        RequestManager.cancelPendingRequests(LOG_TAG);

        // The song id is sent as the search text, along with the stored country code and the
        // device and language parameters appended by Util.
        String url = "http://service.example/mjmobsvc/myjamservice.svc/xmlservice/getSearchContent?PId=7&SId=1&CCode=" + Pref.getCountryCode(context) + "&stext=" + songid + "&CFlag=0&Pageno=0&Records=0&SortFlag=1&orderFlag=0" + Util.getPhoneDataWithLanguageAll(context);

        RequestManager.addToRequestQueue(new XmlSaxRequest<List<Content>>(url, new ContentParser(), new Response.Listener<List<Content>>() {
            @Override
            public void onResponse(List<Content> response) {
                // Only the first match is used; an empty list shows a message instead of a popup.
                if (response.size() > 0)
                    UiUtil.displayPlayPopup(getMainActivity(), v, response.get(0), Tracker.getLabels("My Zone", "Activity"));
                else
                    UiUtil.showCrouton(getMainActivity(), "This song is only available for web.");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.showCrouton(getMainActivity(), error);
            }
        }), LOG_TAG);
    }

    private void attatchFragment(Fragment fragment) {
        // The context must be a MainActivity or this cast throws. The transaction replaces the
        // container's content and goes on the back stack, so Back returns to the activity list.
        MainActivity mainActivity = ((MainActivity) context);
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, fragment, LOG_TAG).addToBackStack(null).commit();
    }

    /**
     * Caches a row's child views in the root's plain tag, while positions use the keyed tag_index
     * slot.
     */
    protected class ViewHolder {
        private ImageView thumb;
        private FontTextView songName;
        private FontTextView time;
        private LinearLayout upperLayout;
        private ImageView adapterAutoBtn;
    }
}
