/*
 * Parcelable record of content fields, filled by PicsParser through setters named after its XML
 * tags and read through getters. writeToParcel and the private Parcel constructor move all
 * eighteen string fields in the same order. A field added to one must be added at the same
 * position in the other, or every later field is read into the wrong member.
 */
package com.obvevo.videoplayerlib;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowTymHomeContent implements Parcelable{

	/**
	 * Holds the MobileThumbnail text; it is set through setMobileUrl but read through getUrl.
	 */
	private String url;

	private String title;
	
	private String shortdesc;
	
	private String views;
	
	private String rating;
	
	private String contentId;
	
	private String type;
	
	private String longDesc;
	
	/**
	 * No setter here fills the public fields; they stay null unless callers assign them, and they
	 * are parcelled either way.
	 */
	public String gender = null;
	
	public String country = null;
	
	public String status = null;
	
	public String tokenDate = null;
	
	public String tokenEmail = null;
	
	public String tokenFirstName = null;
	
	public String tokenLastName = null;
	
	public String activityImageUrl;

	public String dateofBirth;

    public String resultCode;

	public ShowTymHomeContent() {

	}

	/**
	 * Reads in the same order writeToParcel writes; readString gives back null for any field
	 * written as null.
	 */
	private ShowTymHomeContent(Parcel in) {
		url = in.readString();
		title = in.readString();
		shortdesc = in.readString();
		views = in.readString();
		rating = in.readString();
		contentId = in.readString();
		type = in.readString();
		longDesc = in.readString();
		gender = in.readString();
		country = in.readString();
		status = in.readString();
		tokenDate = in.readString();
		tokenEmail = in.readString();
		tokenFirstName = in.readString();
		tokenLastName = in.readString();
		activityImageUrl = in.readString();
		dateofBirth = in.readString();
		resultCode = in.readString();
	}

	public String getUrl() {
		return url;
	}

	public void setMobileUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setContentTitle(String title) {
		this.title = title;
	}

	public String getShortdesc() {
		return shortdesc;
	}

	public void setShortdesc(String shortdesc) {
		this.shortdesc = shortdesc;
	}
	
	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}
	
	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public String getType() {
		return type;
	}

	public void setContentType(String type) {
		this.type = type;
	}
	
	public void setLongdesc(String text) {
		longDesc = text;
	}
	
	public String getLongDesc() {
		return longDesc;
	}

	@Override
	public int describeContents() {
		// Zero, since the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags is not used; each field is written as a string, null included.
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(shortdesc);
		dest.writeString(views);
		dest.writeString(rating);
		dest.writeString(contentId);
		dest.writeString(type);
		dest.writeString(longDesc);
		dest.writeString(gender);
		dest.writeString(country);
		dest.writeString(status);
		dest.writeString(tokenDate);
		dest.writeString(tokenEmail);
		dest.writeString(tokenFirstName);
		dest.writeString(tokenLastName);
		dest.writeString(activityImageUrl);
		dest.writeString(dateofBirth);
		dest.writeString(resultCode);

	}

	/**
	 * Required by Parcelable for unparcelling; newArray returns an array of nulls of the given
	 * size.
	 */
	public static final Parcelable.Creator<ShowTymHomeContent> CREATOR = new Parcelable.Creator<ShowTymHomeContent>() {
		public ShowTymHomeContent createFromParcel(Parcel source) {
			return new ShowTymHomeContent(source);
		}

		public ShowTymHomeContent[] newArray(int size) {
			return new ShowTymHomeContent[size];
		}
	};
}
