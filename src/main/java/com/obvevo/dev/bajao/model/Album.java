/*
 * Album metadata model that adds eleven string fields to Tagable's state and can be sent through a
 * Parcel. AlbumParser fills instances from XML through the setters. equals, hashCode and toString
 * look only at the fields declared here. The parcel layout is Tagable's portion first, then these
 * strings in a fixed order, so writeToParcel and the private constructor must stay in step.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Inherits its parcel prefix from Tagable, which writes and reads its own part before this class's
 * fields.
 */
public class Album extends Tagable implements Parcelable {
    private String MusicCompany;

    private String SongCount;

    private String Cast;

    private String Duration;

    private String ShareUrl;

    private String Genre;

    private String AlbumName;

    private String Thumbnail;

    private String Artist;

    private String ReleaseDate;

    private String Size;

    /**
     * Empty instance with all own fields null.
     */
    public Album() {
        super();
    }

    /**
     * super(in) consumes Tagable's portion first, leaving the stream positioned at MusicCompany,
     * matching the order used in writeToParcel.
     */
    private Album(Parcel in) {
        super(in);
        this.MusicCompany = in.readString();
        this.SongCount = in.readString();
        this.Cast = in.readString();
        this.Duration = in.readString();
        this.ShareUrl = in.readString();
        this.Genre = in.readString();
        this.AlbumName = in.readString();
        this.Thumbnail = in.readString();
        this.Artist = in.readString();
        this.ReleaseDate = in.readString();
        this.Size = in.readString();
    }

    /**
     * Field-by-field string comparison where two nulls count as equal; Tagable's state is not
     * compared, and the instanceof test lets a subclass instance compare equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album)) return false;

        Album album = (Album) o;

        if (AlbumName != null ? !AlbumName.equals(album.AlbumName) : album.AlbumName != null)
            return false;
        if (Artist != null ? !Artist.equals(album.Artist) : album.Artist != null) return false;
        if (Cast != null ? !Cast.equals(album.Cast) : album.Cast != null) return false;
        if (Duration != null ? !Duration.equals(album.Duration) : album.Duration != null)
            return false;
        if (Genre != null ? !Genre.equals(album.Genre) : album.Genre != null) return false;
        if (MusicCompany != null ? !MusicCompany.equals(album.MusicCompany) : album.MusicCompany != null)
            return false;
        if (ReleaseDate != null ? !ReleaseDate.equals(album.ReleaseDate) : album.ReleaseDate != null)
            return false;
        if (ShareUrl != null ? !ShareUrl.equals(album.ShareUrl) : album.ShareUrl != null)
            return false;
        if (Size != null ? !Size.equals(album.Size) : album.Size != null) return false;
        if (SongCount != null ? !SongCount.equals(album.SongCount) : album.SongCount != null)
            return false;
        if (Thumbnail != null ? !Thumbnail.equals(album.Thumbnail) : album.Thumbnail != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = MusicCompany != null ? MusicCompany.hashCode() : 0;
        result = 31 * result + (SongCount != null ? SongCount.hashCode() : 0);
        result = 31 * result + (Cast != null ? Cast.hashCode() : 0);
        result = 31 * result + (Duration != null ? Duration.hashCode() : 0);
        result = 31 * result + (ShareUrl != null ? ShareUrl.hashCode() : 0);
        result = 31 * result + (Genre != null ? Genre.hashCode() : 0);
        result = 31 * result + (AlbumName != null ? AlbumName.hashCode() : 0);
        result = 31 * result + (Thumbnail != null ? Thumbnail.hashCode() : 0);
        result = 31 * result + (Artist != null ? Artist.hashCode() : 0);
        result = 31 * result + (ReleaseDate != null ? ReleaseDate.hashCode() : 0);
        result = 31 * result + (Size != null ? Size.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Album{" +
                "MusicCompany='" + MusicCompany + '\'' +
                ", SongCount='" + SongCount + '\'' +
                ", Cast='" + Cast + '\'' +
                ", Duration='" + Duration + '\'' +
                ", ShareUrl='" + ShareUrl + '\'' +
                ", Genre='" + Genre + '\'' +
                ", AlbumName='" + AlbumName + '\'' +
                ", Thumbnail='" + Thumbnail + '\'' +
                ", Artist='" + Artist + '\'' +
                ", ReleaseDate='" + ReleaseDate + '\'' +
                ", Size='" + Size + '\'' +
                '}';
    }

    public String getMusicCompany() {
        return MusicCompany;
    }

    public void setMusicCompany(String MusicCompany) {
        this.MusicCompany = MusicCompany;
    }

    public String getSongCount() {
        return SongCount;
    }

    public void setSongCount(String SongCount) {
        this.SongCount = SongCount;
    }

    public String getCast() {
        return Cast;
    }

    public void setCast(String Cast) {
        this.Cast = Cast;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String Duration) {
        this.Duration = Duration;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }

    public String getGenre() {
        return Genre;
    }

    public void setGenre(String Genre) {
        this.Genre = Genre;
    }

    public String getAlbumName() {
        return AlbumName;
    }

    public void setAlbumName(String AlbumName) {
        this.AlbumName = AlbumName;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String Artist) {
        this.Artist = Artist;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String ReleaseDate) {
        this.ReleaseDate = ReleaseDate;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(MusicCompany);
        dest.writeString(SongCount);
        dest.writeString(Cast);
        dest.writeString(Duration);
        dest.writeString(ShareUrl);
        dest.writeString(Genre);
        dest.writeString(AlbumName);
        dest.writeString(Thumbnail);
        dest.writeString(Artist);
        dest.writeString(ReleaseDate);
        dest.writeString(Size);
    }

    /**
     * Android locates this static field by name to recreate Album objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
