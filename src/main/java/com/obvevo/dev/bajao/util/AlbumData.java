/*
 * Mutable value object holding an item's title, thumbnail, share link, short description, id, song
 * count, SectionType and PLType, which can be passed between Android components through a Parcel.
 * Each setter returns the same object so construction can be chained. Parcel writing and reading
 * rely on one fixed field order. Equality and the hash use every field except thumbnail, so two
 * objects that differ only in thumbnail are equal.
 */
package com.obvevo.dev.bajao.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;

public class AlbumData implements Parcelable {

    private String title;

    private String thumbnail;

    private String shareUrl;

    private String shortDescription;

    private String id;

    private String songCount;

    private SectionType sectionType;

    private PLType plType;

    /**
     * Empty instance with all fields null, meant to be filled through the chained setters.
     */
    public AlbumData(){}

    /**
     * Rebuilds an instance from a Parcel, whose values carry no field names, so the reads must
     * match writeToParcel exactly: six strings in the same order, then SectionType, then PLType.
     * Reordering only one side would put values into the wrong fields.
     */
    public AlbumData(Parcel in){

        title = in.readString();
        thumbnail = in.readString();
        shareUrl = in.readString();
        shortDescription = in.readString();
        id = in.readString();
        songCount = in.readString();
        // The two type fields travel as Parcelables, read with their own class loader, so both
        // types must implement Parcelable.
        this.sectionType = in.readParcelable(SectionType.class.getClassLoader());
        this.plType = in.readParcelable(PLType.class.getClassLoader());

    }

    public String getTitle() {
        return title;
    }

    public AlbumData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public AlbumData setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public AlbumData setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public AlbumData setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
        return this;
    }

    public String getId() {
        return id;
    }

    public AlbumData setId(String id) {
        this.id = id;
        return this;
    }

    public String getSongCount() {
        return songCount;
    }

    public AlbumData setSongCount(String songCount) {
        this.songCount = songCount;
        return this;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public AlbumData setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
        return this;
    }

    public PLType getPlType() {
        return plType;
    }

    public AlbumData setPlType(PLType plType) {
        this.plType = plType;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumData albumData = (AlbumData) o;

        // Strings are compared with null-safe equals, where two nulls count as equal, while plType
        // and sectionType are compared by reference with ==.
        return !(id != null ? !id.equals(albumData.id) : albumData.id != null) && plType == albumData.plType && sectionType == albumData.sectionType
                && !(shareUrl != null ? !shareUrl.equals(albumData.shareUrl) : albumData.shareUrl != null)
                && !(shortDescription != null ? !shortDescription.equals(albumData.shortDescription) : albumData.shortDescription != null)
                && !(songCount != null ? !songCount.equals(albumData.songCount) : albumData.songCount != null)
                && !(title != null ? !title.equals(albumData.title) : albumData.title != null);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the same fields equals checks, with null counted as 0,
        // so equal objects hash alike. For example, with only the title "a" set (hash 97), the
        // result is 97 multiplied by 31 six times, wrapping on int overflow.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (shareUrl != null ? shareUrl.hashCode() : 0);
        result = 31 * result + (shortDescription != null ? shortDescription.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (songCount != null ? songCount.hashCode() : 0);
        result = 31 * result + (sectionType != null ? sectionType.hashCode() : 0);
        result = 31 * result + (plType != null ? plType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field, thumbnail included; a null string field prints as the text null.
        final StringBuilder sb = new StringBuilder("AlbumData{");
        sb.append("title='").append(title).append('\'');
        sb.append(", thumbnail='").append(thumbnail).append('\'');
        sb.append(", shareUrl='").append(shareUrl).append('\'');
        sb.append(", shortDescription='").append(shortDescription).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", songCount='").append(songCount).append('\'');
        sb.append(", sectionType=").append(sectionType);
        sb.append(", plType=").append(plType);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This write order must stay identical to the read order in the Parcel constructor, so
        // change both together.
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(shareUrl);
        dest.writeString(shortDescription);
        dest.writeString(id);
        dest.writeString(songCount);
        dest.writeParcelable(sectionType, flags);
        dest.writeParcelable(plType, flags);

    }

    /**
     * The Parcel framework looks up this static CREATOR field to rebuild single instances and
     * arrays of this class.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AlbumData createFromParcel(Parcel parcel) {
            return new AlbumData(parcel);
        }

        @Override
        public AlbumData[] newArray(int i) {
            // Returns an array of the requested length with every slot null.
            return new AlbumData[i];
        }
    };
}
