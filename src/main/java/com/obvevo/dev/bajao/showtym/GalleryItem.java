/*
 * Holds one gallery picture's four strings and passes them between screens as a Parcelable.
 * writeToParcel writes the id, file name, title and image type in that order. The private Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.obvevo.dev.bajao.showtym;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a photo story, read from a Gallery element (GalleryItemParser). The file name is
 * the picture's URL.
 */
public class GalleryItem implements Parcelable {
	private String galleryId;
	private String galleryFileName;
	private String galleryTitle;
	private String imageType;

	public GalleryItem() {
		super();
	}

	/**
	 * Reads must stay in write order; a swap here would put the title into the file name that
	 * serves as the picture URL.
	 */
	private GalleryItem(Parcel in) {
		galleryId = in.readString();
		galleryFileName = in.readString();
		galleryTitle = in.readString();
		imageType = in.readString();
	}

	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}

	public String getGalleryFileName() {
		return galleryFileName;
	}

	public void setGalleryFileName(String galleryFileName) {
		this.galleryFileName = galleryFileName;
	}

	public String getGalleryTitle() {
		return galleryTitle;
	}

	public void setGalleryTitle(String galleryTitle) {
		this.galleryTitle = galleryTitle;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(galleryId);
		dest.writeString(galleryFileName);
		dest.writeString(galleryTitle);
		dest.writeString(imageType);
	}

	/**
	 * Android finds this field by the name CREATOR; newArray only allocates the array.
	 */
	public static final Parcelable.Creator<GalleryItem> CREATOR = new Parcelable.Creator<GalleryItem>() {
		@Override
		public GalleryItem createFromParcel(Parcel source) {
			return new GalleryItem(source);
		}

		@Override
		public GalleryItem[] newArray(int size) {
			return new GalleryItem[size];
		}
	};
}
