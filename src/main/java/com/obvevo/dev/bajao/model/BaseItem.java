/*
 * Holds the four string fields of a content item (id, type, title and thumbnail URL) and
 * implements Parcelable. Setters return this so that calls can be chained. equals and hashCode use
 * all four fields and accept nulls, while toString prints only the title and the id. writeToParcel
 * and the Parcel constructor must use the same field order, because a Parcel is read back in the
 * sequence it was written.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class BaseItem implements Parcelable {

    /**
     * Package-private, so code in the same package can assign these fields directly without the
     * setters.
     */
    String contentId;
    String contentType;
    String contentTitle;
    String thumbnailURL;

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    /**
     * Returns this so calls chain, for example new
     * BaseItem().setContentId(id).setContentTitle(title).
     */
    public BaseItem setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public BaseItem setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public BaseItem setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public BaseItem setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseItem{");
        sb.append("contentTitle='").append(contentTitle).append('\'');
        sb.append(", contentId='").append(contentId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals a plain BaseItem, even when all four fields match.
        if (o == null || getClass() != o.getClass()) return false;

        BaseItem baseItem = (BaseItem) o;

        // Any of the four fields may be missing; two missing ones are equal.
        if (!Objects.equals(contentId, baseItem.contentId)) return false;
        if (!Objects.equals(contentTitle, baseItem.contentTitle)) return false;
        if (!Objects.equals(contentType, baseItem.contentType)) return false;
        return Objects.equals(thumbnailURL, baseItem.thumbnailURL);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals with the usual multiplier of 31; a null field contributes
        // 0, so two equal items always produce equal hashes.
        int result = Objects.hashCode(contentId);
        result = 31 * result + Objects.hashCode(contentType);
        result = 31 * result + Objects.hashCode(contentTitle);
        result = 31 * result + Objects.hashCode(thumbnailURL);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (id, type, title, thumbnail) must match the reads in the private constructor;
        // if two were swapped, their values would arrive in each other's fields.
        dest.writeString(this.contentId);
        dest.writeString(this.contentType);
        dest.writeString(this.contentTitle);
        dest.writeString(this.thumbnailURL);
    }

    public BaseItem() {
    }

    /**
     * Private, so objects are rebuilt from a Parcel only through CREATOR.
     */
    private BaseItem(Parcel in) {
        this.contentId = in.readString();
        this.contentType = in.readString();
        this.contentTitle = in.readString();
        this.thumbnailURL = in.readString();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the private constructor, and newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<BaseItem> CREATOR = new Parcelable.Creator<BaseItem>() {
        @Override
        public BaseItem createFromParcel(Parcel source) {
            return new BaseItem(source);
        }

        @Override
        public BaseItem[] newArray(int size) {
            return new BaseItem[size];
        }
    };
}
