/*
 * Flat record of thirteen string fields that can travel between Android components as a Parcel. It
 * is created empty, filled through setters (ActivityBajaoParser does this from XML) and copied
 * across process or screen boundaries through CREATOR and writeToParcel. The parcel holds no field
 * names, only the strings in a fixed order, so the reading constructor and writeToParcel must list
 * the fields in the same sequence.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityBajao implements Parcelable {
    private String AddedOn;

    private String ContentUrl;

    private String UID;

    private String ThumbNail;

    private String Tittle;

    private String PlaylistID;

    private String AlbumName;

    private String UserName;

    private String ATypeID;

    private String Notify;

    private String SongID;

    private String EmailID;
    /**
     * Empty instance whose fields all start null; the parser relies on it to build one record per
     * Activity element.
     */
    public ActivityBajao() {
        super();
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel wrote them; adding, removing or
     * reordering a field on one side only would shift every later value into the wrong field.
     */
    private ActivityBajao(Parcel in) {
        super();
        this.AddedOn = in.readString();
        this.ContentUrl = in.readString();
        this.UID = in.readString();
        this.ThumbNail = in.readString();
        this.Tittle = in.readString();
        this.PlaylistID = in.readString();
        this.AlbumName = in.readString();
        this.UserName = in.readString();
        this.ATypeID = in.readString();
        this.Notify = in.readString();
        this.SongID = in.readString();
        this.EmailID = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android finds this static field by name to rebuild
     * instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ActivityBajao> CREATOR = new Parcelable.Creator<ActivityBajao>() {
        @Override
        public ActivityBajao createFromParcel(Parcel source) {
            return new ActivityBajao(source);
        }

        @Override
        public ActivityBajao[] newArray(int size) {
            return new ActivityBajao[size];
        }
    };

    public String getAddedOn ()
    {
        return AddedOn;
    }

    public void setAddedOn (String AddedOn)
    {
        this.AddedOn = AddedOn;
    }

    public String getContentUrl ()
    {
        return ContentUrl;
    }

    public void setContentUrl (String ContentUrl)
    {
        this.ContentUrl = ContentUrl;
    }

    public String getUID ()
    {
        return UID;
    }

    public void setUID (String UID)
    {
        this.UID = UID;
    }

    public String getThumbNail ()
    {
        return ThumbNail;
    }

    public void setThumbNail (String ThumbNail)
    {
        this.ThumbNail = ThumbNail;
    }

    public String getTittle ()
    {
        return Tittle;
    }

    public void setTittle (String Tittle)
    {
        this.Tittle = Tittle;
    }

    public String getPlaylistID ()
    {
        return PlaylistID;
    }

    public void setPlaylistID (String PlaylistID)
    {
        this.PlaylistID = PlaylistID;
    }

    public String getAlbumName ()
    {
        return AlbumName;
    }

    public void setAlbumName (String AlbumName)
    {
        this.AlbumName = AlbumName;
    }

    public String getUserName ()
    {
        return UserName;
    }

    public void setUserName (String UserName)
    {
        this.UserName = UserName;
    }

    public String getATypeID ()
    {
        return ATypeID;
    }

    public void setATypeID (String ATypeID)
    {
        this.ATypeID = ATypeID;
    }

    public String getNotify ()
    {
        return Notify;
    }

    public void setNotify (String Notify)
    {
        this.Notify = Notify;
    }

    public String getSongID ()
    {
        return SongID;
    }

    public void setSongID (String SongID)
    {
        this.SongID = SongID;
    }

    public String getEmailID ()
    {
        return EmailID;
    }

    public void setEmailID (String EmailID)
    {
        this.EmailID = EmailID;
    }

    @Override
    public int describeContents() {
        // Zero because the object carries no file descriptors, only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AddedOn);
        dest.writeString(ContentUrl);
        dest.writeString(UID);
        dest.writeString(ThumbNail);
        dest.writeString(Tittle);
        dest.writeString(PlaylistID);
        dest.writeString(AlbumName);
        dest.writeString(UserName);
        dest.writeString(ATypeID);
        dest.writeString(Notify);
        dest.writeString(SongID);
        dest.writeString(EmailID);
    }
}
