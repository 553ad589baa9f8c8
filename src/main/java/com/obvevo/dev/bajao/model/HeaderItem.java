/*
 * Holds a name and a thumb string, compares by both values with nulls allowed, and implements
 * Parcelable so it can be written to and rebuilt from a Parcel.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HeaderItem implements Parcelable {
    String name;
    String thumb;

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal a HeaderItem that has the same name and thumb.
        if (!(o instanceof HeaderItem)) return false;

        final HeaderItem that = (HeaderItem) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (thumb != null ? !thumb.equals(that.thumb) : that.thumb != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, which matches the null handling in equals.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (thumb != null ? thumb.hashCode() : 0);
        return result;
    }

    public String getThumb() {

        return thumb;
    }

    @Override
    public String toString() {
        return "HeaderItem [name=" + name + ", thumb=" + thumb + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (name, then thumb) must match the reads in the private constructor.
        dest.writeString(this.name);
        dest.writeString(this.thumb);
    }

    public HeaderItem() {
    }

    /**
     * Private, so objects are rebuilt from a Parcel only through CREATOR.
     */
    private HeaderItem(Parcel in) {
        this.name = in.readString();
        this.thumb = in.readString();
    }

    public static final Parcelable.Creator<HeaderItem> CREATOR = new Parcelable.Creator<HeaderItem>() {
        @Override
        public HeaderItem createFromParcel(Parcel source) {
            return new HeaderItem(source);
        }

        @Override
        public HeaderItem[] newArray(int size) {
            return new HeaderItem[size];
        }
    };
}
