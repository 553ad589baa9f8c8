/*
 * Value object for one show item: URL, title, short and long descriptions, views, rating, id and
 * type, each behind a setter and getter. It also has public fields such as gender, country and
 * token values that callers set directly. Parsers fill it through setters whose names follow the
 * XML tags rather than the getters. It moves between Android components as a Parcelable that
 * writes all eighteen string fields.
 */
package com.obvevo.dev.bajao.showtym;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowTymHomeContent implements Parcelable {
	
	/**
	 * Public and assigned directly by callers; no parser here fills them.
	 */
	public String gender = null;
	public String country = null;
	public String status = null;
	public String tokenDate = null;
	public String tokenEmail = null;
	public String tokenFirstName = null;
	public String tokenLastName = null;
	public String dateofBirth;
	public String activityImageUrl;
	public String resultCode;
	
	private String url;
	private String title;
	private String shortdesc;
	private String views;
	private String rating;
	private String contentId;
	private String type;
	private String longDesc;
	
	public ShowTymHomeContent() {
	}
	
	public String getUrl() {
		return url;
	}
	/**
	 * Named after the thumbnail tag; getUrl returns the value it stores.
	 */
	public void setMobileUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Named after the ContentTitle tag; getTitle reads it back.
	 */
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
	/**
	 * Named after the ContentType tag; getType reads it back.
	 */
	public void setContentType(String type) {
		this.type = type;
	}
	/**
	 * Setter spelled setLongdesc while the getter is getLongDesc; both use the longDesc field.
	 */
	public void setLongdesc(String text) {
		this.longDesc = text;
	}
	
	public String getLongDesc() {
		return this.longDesc;
	}
	
	public static final Parcelable.Creator<ShowTymHomeContent> CREATOR = new Parcelable.Creator<ShowTymHomeContent>() {

		@Override
		public ShowTymHomeContent[] newArray(int size) {
			return new ShowTymHomeContent[size];
		}

		@Override
		public ShowTymHomeContent createFromParcel(Parcel in) {
			return new ShowTymHomeContent(in);
		}
	};
	
	/**
	 * Reads fields in the exact order writeToParcel writes them. In both methods activityImageUrl
	 * comes before dateofBirth, unlike the declaration order. A new field must be added at the
	 * same position in each method.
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The eight fields behind setters come first, then the ten public fields, matching the
		// parcel constructor.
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
	
}
