/*
 * Artist profile model holding seven strings on top of Tagable's state, parcelable for passing
 * between components. equals compares all seven own fields, while hashCode uses five of them. The
 * parcel layout is Tagable's part followed by these strings in a fixed order that the private
 * constructor reads back.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Artist extends Tagable implements Parcelable {
    /**
     * Package-private, so other classes in this package can set the fields directly without the
     * setters.
     */
    String ArtistId;
    String Name;
    String ThumbnailURL;
    String Biography;
    String TotalNumberOfAlbum;
    String TotalNumberOfSongs;
    String ShareUrl;

    public Artist() {
        super();
    }

    /**
     * super(in) reads Tagable's part first; the seven reads below must follow the writeToParcel
     * order.
     */
    private Artist(Parcel in) {
        super(in);
        this.ArtistId = in.readString();
        this.Name = in.readString();
        this.ThumbnailURL = in.readString();
        this.Biography = in.readString();
        this.TotalNumberOfAlbum = in.readString();
        this.TotalNumberOfSongs = in.readString();
        this.ShareUrl = in.readString();
    }

    /**
     * getClass comparison means an Artist never equals an instance of a subclass; nulls count as
     * equal to nulls, and Tagable state is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Artist artist = (Artist) o;

        if (ArtistId != null ? !ArtistId.equals(artist.ArtistId) : artist.ArtistId != null)
            return false;
        if (Biography != null ? !Biography.equals(artist.Biography) : artist.Biography != null)
            return false;
        if (Name != null ? !Name.equals(artist.Name) : artist.Name != null) return false;
        if (ShareUrl != null ? !ShareUrl.equals(artist.ShareUrl) : artist.ShareUrl != null)
            return false;
        if (ThumbnailURL != null ? !ThumbnailURL.equals(artist.ThumbnailURL) : artist.ThumbnailURL != null)
            return false;
        if (TotalNumberOfAlbum != null ? !TotalNumberOfAlbum.equals(artist.TotalNumberOfAlbum) : artist.TotalNumberOfAlbum != null)
            return false;
        if (TotalNumberOfSongs != null ? !TotalNumberOfSongs.equals(artist.TotalNumberOfSongs) : artist.TotalNumberOfSongs != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = ArtistId != null ? ArtistId.hashCode() : 0;
        result = 31 * result + (Name != null ? Name.hashCode() : 0);
        result = 31 * result + (ThumbnailURL != null ? ThumbnailURL.hashCode() : 0);
        result = 31 * result + (Biography != null ? Biography.hashCode() : 0);
        result = 31 * result + (ShareUrl != null ? ShareUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Artist{");
        sb.append("Name='").append(Name).append('\'');
        sb.append(", ArtistId='").append(ArtistId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getArtistId() {
        return ArtistId;
    }

    public void setArtistId(String artistId) {
        ArtistId = artistId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getThumbnailURL() {
        return ThumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        ThumbnailURL = thumbnailURL;
    }

    /**
     * Returns "" when unset so callers need no null check, but equals and the parcel still see the
     * raw null.
     */
    public String getBiography() {
        return Biography == null ? "" : Biography;
    }

    public void setBiography(String biography) {
        Biography = biography;
    }

    public String getTotalNumberOfAlbum() {
        return TotalNumberOfAlbum;
    }

    public void setTotalNumberOfAlbum(String totalNumberOfAlbum) {
        TotalNumberOfAlbum = totalNumberOfAlbum;
    }

    public String getTotalNumberOfSongs() {
        return TotalNumberOfSongs;
    }

    public void setTotalNumberOfSongs(String totalNumberOfSongs) {
        TotalNumberOfSongs = totalNumberOfSongs;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ArtistId);
        dest.writeString(Name);
        dest.writeString(ThumbnailURL);
        dest.writeString(Biography);
        dest.writeString(TotalNumberOfAlbum);
        dest.writeString(TotalNumberOfSongs);
        dest.writeString(ShareUrl);
    }

    /**
     * Android finds this static field by name to rebuild Artist objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel source) {
            return new Artist(source);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
