/*
 * Holds one album or playlist entry and builds two URLs for the music service from it: a public
 * share link and a request for its track list. Setters return this so values can be chained.
 * getDataRequestUrl reads the title, id and attached Section, so set those before calling it. The
 * country code and phone data are read from the App context each time the URL is built. The object
 * moves between Android components as a Parcelable, and its parcel data follows Tagable's own
 * fields.
 */
package com.obvevo.dev.bajao.model.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.Tagable;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class AlbumInfo extends Tagable implements Parcelable {

    /**
     * Track list, filled by setContents or restored from a parcel; neither URL builder reads it.
     */
    List<Content> contents;
    /**
     * An explicit share link; when it is non-empty, getShareUrl returns it unchanged instead of
     * building one.
     */
    String shareUrl;
    String id;
    String title;
    String pltype;
    String thumb;
    String desciption;

    /**
     * Decides which query getDataRequestUrl builds; when it is null, the plain title search is
     * used.
     */
    Section mSection;

    public AlbumInfo() {
    }

    public AlbumInfo setSection(Section mSection) {
        this.mSection = mSection;
        return this;
    }

    /**
     * A link is built from the type and title only when no explicit link was set. For the title
     * "Rock On" of type CJ, the path ends in chosenjam/Rock-On. ALBUM and SD share one path with
     * no sub-folder.
     */
    public String getShareUrl() {
        String url;
        if (!TextUtils.isEmpty(shareUrl))
            url = shareUrl;
        else {
            switch (getPltype()) {
                case ALBUM:
                case SD:
                    // Only spaces become hyphens; every other character of the title is kept as it
                    // is.
                    url = "http://share.musicapp.example/onlinemusic/" + title.replaceAll(" ", "-");
                    break;
                case CJ:
                    url = "http://share.musicapp.example/onlinemusic/chosenjam/" + title.replaceAll(" ", "-");
                    break;
                case CO:
                    url = "http://share.musicapp.example/onlinemusic/compilation/" + title.replaceAll(" ", "-");
                    break;
                default:
                    // Other types fall back to the stored value, which at this point is null or
                    // empty.
                    url = shareUrl;
            }
        }
        return url;
    }

    public AlbumInfo setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    /**
     * Picks an endpoint and query from the section name. Album and singer sections search by the
     * encoded title plus the stored country code. Playlist sections fetch by id, with PLType set
     * to CO, CJ or empty. Every branch builds from the one base builder and adds END_POINT last,
     * so a new branch should do the same. All branches ask for 100 records, and all but
     * TOP_SINGERS ask for page 1.
     */
    public String getDataRequestUrl() {
        StringBuilder mUrlBuilder = new StringBuilder("http://api.musicapp.example/mjmobsvc/myjamservice.svc/xmlservice/");
        String data = null;
        // Extra phone and language parameters from Util, added after the query in every branch.
        final String END_POINT = Util.getPhoneDataWithLanguageAll(App.getContext());
        // Encoded once up front even though the playlist branches use id instead of the title.
        String albumTitle = Util.encode(title);
        // Without a section, the same title search as OPEN_ALBUM and the default case is built.
        if (mSection != null) {
            switch (SectionType.lookup(mSection.getSectionName())) {
                case OPEN_ALBUM:
                    data = mUrlBuilder.append("getContentDetails?PId=7&SId=1&CCode=" + Pref.getCountryCode(App.getContext()) + "&stext=").append(albumTitle).append("&CFlag=0&Pageno=1&Records=100").append(END_POINT).toString();
                    break;
                case SEARCH_ALBUM:
                    data = mUrlBuilder.append("getContent?PId=7&SId=2&CCode=" + Pref.getCountryCode(App.getContext()) + "&stext=").append(albumTitle).append("&CFlag=0&Pageno=1&Records=100").append(END_POINT).toString();
                    break;
                // Uses PId=9 with SortFlag and orderFlag, and sends no CFlag or page number,
                // unlike the other title searches.
                case TOP_SINGERS:
                    data = mUrlBuilder.append("getContentDetails?PId=9&SId=2&CCode=" + Pref.getCountryCode(App.getContext()) + "&stext=").append(albumTitle).append("&SortFlag=1&orderFlag=0&Records=100").append(END_POINT).toString();
                    break;
                case TOP_COMPILATIONS:
                    data = mUrlBuilder.append("getPlayListContents?PId=7&PLID=")
                            .append(id).append("&PLType=CO&CFlag=0&orderflag=0&Pageno=1&Records=100").append(END_POINT).toString();
                    break;
                case POPULAR_CLASSICS:
                case MOODS_N_MASTERS:
                    data = mUrlBuilder.append("getPlayListContents?PId=7&PLID=")
                            .append(id).append("&PLType=CJ&CFlag=0&orderflag=0&Pageno=1&Records=100").append(END_POINT).toString();
                    break;
                // User playlists and offline lists both send an empty PLType.
                case USER_DEFINED_PLAYLIST:
                case OFFLINE:
                    data = mUrlBuilder.append("getPlayListContents?PId=7&PLID=")
                            .append(id).append("&PLType=&CFlag=0&orderflag=0&Pageno=1&Records=100").append(END_POINT).toString();
                    break;
                case OPEN_SEARCH_ALBUM:
                    data = mUrlBuilder.append("getContentDetails?PId=7&SId=1&CCode=" + Pref.getCountryCode(App.getContext()) + "&stext=").append(albumTitle).append("&CFlag=0&orderflag=0&Pageno=1&Records=100").append(END_POINT).toString();
                    break;
                default:
                    data = mUrlBuilder.append("getContentDetails?PId=7&SId=1&CCode=" + Pref.getCountryCode(App.getContext()) + "&stext=").append(albumTitle).append("&CFlag=0&Pageno=1&Records=100").append(END_POINT).toString();
                    break;
            }
        } else
            data = mUrlBuilder.append("getContentDetails?PId=7&SId=1&CCode=" + Pref.getCountryCode(App.getContext()) + "&stext=").append(albumTitle).append("&CFlag=0&Pageno=1&Records=100").append(END_POINT).toString();

        return data;
    }

    public String getId() {
        return id;
    }

    public AlbumInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AlbumInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The raw string is stored and converted through PLType.lookup on every read, so setPltype
     * takes the service's code as text.
     */
    public PLType getPltype() {
        return PLType.lookup(pltype);
    }

    public AlbumInfo setPltype(String pltype) {
        this.pltype = pltype;
        return this;
    }

    public String getThumb() {
        return thumb;
    }

    public AlbumInfo setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public String getDesciption() {
        return desciption;
    }

    public AlbumInfo setDesciption(String desciption) {
        this.desciption = desciption;
        return this;
    }

    public Section getSection() {
        return mSection;
    }

    /**
     * Wraps a bare section name in a new Section, replacing any section set before.
     */
    public AlbumInfo setSection(String section) {
        mSection = new Section(section);
        return this;
    }

    public List<Content> getContents() {
        return contents;
    }

    public AlbumInfo setContents(List<Content> contents) {
        this.contents = contents;
        return this;
    }

    public static final Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>() {

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }

        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in);
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, with Tagable's fields first
     * through super(in). A new field must go at the same position in both methods.
     */
    private AlbumInfo(Parcel in) {
        super(in);
        shareUrl = in.readString();
        id = in.readString();
        title = in.readString();
        pltype = in.readString();
        thumb = in.readString();
        desciption = in.readString();
        // Section is restored with its own class loader, matching the writeParcelable call in
        // writeToParcel.
        mSection = in.readParcelable(Section.class.getClassLoader());
        // A list that writeTypedList wrote as null comes back here as null, not as an empty list.
        contents = in.createTypedArrayList(Content.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must be written first so that super(in) in the parcel constructor
        // reads them back first.
        super.writeToParcel(dest, flags);
        dest.writeString(shareUrl);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(pltype);
        dest.writeString(thumb);
        dest.writeString(desciption);
        dest.writeParcelable(mSection, 0);
        dest.writeTypedList(contents);
    }

}
