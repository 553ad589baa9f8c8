/*
 * Holds the id, title, thumbnail, share link, heading and playlist type of one item. It also has
 * an int flag that callers set to TYPE_PLAYLIST or TYPE_CONTENT to say which kind of item it is.
 * Setters return this so calls can be chained. The object moves between Android components as a
 * Parcelable.
 */
package com.obvevo.dev.bajao.model.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvevo.dev.bajao.enums.PLType;

public class DedicateInfo implements Parcelable {

    /**
     * Values for type. The field starts at 0, which matches neither constant until setType is
     * called.
     */
    public static final int TYPE_PLAYLIST = 1;
    public static final int TYPE_CONTENT = 2;

    private int type = 0;
    private String thumb;
    private String id;
    private String title;
    private String shareUrl;
    private String heading;
    /**
     * Kept as text and converted through PLType.lookup only when getPlType is called.
     */
    private String plType;

    public DedicateInfo() {
    }

    public int getType() {
        return type;
    }

    public DedicateInfo setType(int type) {
        this.type = type;
        return this;
    }

    public String getThumb() {
        return thumb;
    }

    public DedicateInfo setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public String getId() {
        return id;
    }

    public DedicateInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DedicateInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public DedicateInfo setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getHeading() {
        return heading;
    }

    public DedicateInfo setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    /**
     * Lists only the five plain string fields; type and plType do not appear in the output.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DedicateInfo{");
        sb.append("thumb='").append(thumb).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", shareUrl='").append(shareUrl).append('\'');
        sb.append(", heading='").append(heading).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public PLType getPlType() {
        return PLType.lookup(plType);
    }

    public DedicateInfo setPlType(String plType) {
        this.plType = plType;
        return this;
    }

    public static final Parcelable.Creator<DedicateInfo> CREATOR = new Parcelable.Creator<DedicateInfo>() {

        @Override
        public DedicateInfo[] newArray(int size) {
            return new DedicateInfo[size];
        }

        @Override
        public DedicateInfo createFromParcel(Parcel in) {
            return new DedicateInfo(in);
        }
    };

    /**
     * Fields are read in the same order writeToParcel writes them, with the int type last.
     * Changing the order in one method and not the other shifts every value after that point.
     */
    private DedicateInfo(Parcel in) {
        thumb = in.readString();
        id = in.readString();
        title = in.readString();
        shareUrl = in.readString();
        heading = in.readString();
        plType = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(shareUrl);
        dest.writeString(heading);
        dest.writeString(plType);
        dest.writeInt(type);
    }
}
