/*
 * Holds one section's identity strings and its ordered list of Content items, and carries them
 * through an Android Parcel together with the tags kept by Tagable. writeToParcel writes the
 * superclass state first and then the six fields in a fixed order. The private Parcel constructor
 * reads them back in exactly that order, so the two methods must change together. equals and
 * hashCode compare the same six fields and ignore the Tagable tags.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for holding the section data.
 */
public class Section extends Tagable implements Parcelable {

	String sectionId;
	String sectionName;
	String sectionType;
	String imageType;
	String sectionUrl;
	/**
	 * Package-visible and pre-allocated so that parsers in this package can append to it directly.
	 * setContents may replace it with another list or with null, and equals and hashCode treat
	 * null as a distinct value.
	 */
	List<Content> mContents = new ArrayList<Content>();

	public Section() {
		super();
	}

	public Section(String sectionName) {
		this.sectionName = sectionName;
	}

	/**
	 * @return the contents
	 */
	public List<Content> getmContents() {
		return mContents;
	}

	// CONSTRUCTOR
	private Section(Parcel in) {
		super(in);
		sectionId = in.readString();
		sectionName = in.readString();
		sectionType = in.readString();
		imageType = in.readString();
		sectionUrl = in.readString();
		// Appends into the empty list created at construction, so the result holds exactly the
		// parcelled contents.
		in.readTypedList(mContents, Content.CREATOR);
	}

	/**
	 * @return the imageType
	 */
	public String getImageType() {
		return imageType;
	}

	/**
	 * @param imageType
	 *            the imageType to set
	 */
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	/**
	 * @return the sectionId
	 */
	public String getSectionId() {
		return sectionId;
	}

	/**
	 * @param sectionId
	 *            the sectionId to set
	 */
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	/**
	 * @return the sectionName
	 */
	public String getSectionName() {
		return sectionName;
	}

	/**
	 * @param sectionName
	 *            the sectionName to set
	 */
	public Section setSectionName(String sectionName) {
		this.sectionName = sectionName;
		// Returns this so the call can be chained right after construction.
		return this;
	}

	/**
	 * @param contents
	 *            the contents to set
	 */
	public void setContents(List<Content> contents) {
		this.mContents = contents;
	}

	/**
	 * @return the sectionType
	 */
	public String getSectionType() {
		return sectionType;
	}

	/**
	 * @param sectionType
	 *            the sectionType to set
	 */
	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	/**
	 * @return the sectionUrl
	 */
	public String getSectionUrl() {
		return sectionUrl;
	}

	/**
	 * @param sectionUrl
	 *            the sectionUrl to set
	 */
	public void setSectionUrl(String sectionUrl) {
		this.sectionUrl = sectionUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Section section = (Section) o;

		// Null-safe comparison: two null fields match, but a null and a non-null field do not.
		// Content lists match only when List.equals finds equal elements in the same order.
		if (imageType != null ? !imageType.equals(section.imageType)
				: section.imageType != null) {
			return false;
		}
		if (mContents != null ? !mContents.equals(section.mContents)
				: section.mContents != null) {
			return false;
		}
		if (sectionId != null ? !sectionId.equals(section.sectionId)
				: section.sectionId != null) {
			return false;
		}
		if (sectionName != null ? !sectionName.equals(section.sectionName)
				: section.sectionName != null) {
			return false;
		}
		if (sectionType != null ? !sectionType.equals(section.sectionType)
				: section.sectionType != null) {
			return false;
		}
		if (sectionUrl != null ? !sectionUrl.equals(section.sectionUrl)
				: section.sectionUrl != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the fields with the factor 31 in a fixed order. With all five strings null and an
		// empty list, every step gives 0 until the last one, where the empty ArrayList hash of 1
		// makes the result 1.
		int result = sectionId != null ? sectionId.hashCode() : 0;
		result = 31 * result + (sectionName != null ? sectionName.hashCode() : 0);
		result = 31 * result + (sectionType != null ? sectionType.hashCode() : 0);
		result = 31 * result + (imageType != null ? imageType.hashCode() : 0);
		result = 31 * result + (sectionUrl != null ? sectionUrl.hashCode() : 0);
		result = 31 * result + (mContents != null ? mContents.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Returns null when no name has been set.
		return sectionName;
	}

	public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
		public Section createFromParcel(Parcel in) {
			return new Section(in);
		}

		public Section[] newArray(int size) {
			return new Section[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(sectionId);
		dest.writeString(sectionName);
		dest.writeString(sectionType);
		dest.writeString(imageType);
		dest.writeString(sectionUrl);
		dest.writeTypedList(mContents);
	}
}
