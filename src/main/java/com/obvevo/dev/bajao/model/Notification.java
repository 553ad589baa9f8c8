/*
 * Holds one notification record as ten strings with getters and setters, and lets it travel
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order and
 * the private Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two lists must stay in step. NotificationParser fills instances through the setters.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {

	private String NotifyToUID;
	private String NotifyToName;
	/**
	 * The read state is kept as whatever string the source supplied; nothing here turns it into a
	 * boolean.
	 */
	private String isread;
	private String NotifyOn;
	private String ACTID;
	private String NotifyTo;
	private String NotifyByName;
	private String NotifyText;
	private String NotifyBy;
	private String NotifyByUID;

	public Notification() {
	}

	/**
	 * Reads by position, not by name: reordering these lines without the same change in
	 * writeToParcel would move values into the wrong fields, and because every field is a String
	 * no error would be raised.
	 */
	private Notification(Parcel in) {
		NotifyToUID = in.readString();
		NotifyToName = in.readString();
		isread = in.readString();
		NotifyOn = in.readString();
		ACTID = in.readString();
		NotifyTo = in.readString();
		NotifyByName = in.readString();
		NotifyText = in.readString();
		NotifyBy = in.readString();
		NotifyByUID = in.readString();
	}

	public String getNotifyToUID() {
		return NotifyToUID;
	}

	public void setNotifyToUID(String notifyToUID) {
		NotifyToUID = notifyToUID;
	}

	public String getNotifyToName() {
		return NotifyToName;
	}

	public void setNotifyToName(String notifyToName) {
		NotifyToName = notifyToName;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getNotifyOn() {
		return NotifyOn;
	}

	public void setNotifyOn(String notifyOn) {
		NotifyOn = notifyOn;
	}

	public String getACTID() {
		return ACTID;
	}

	public void setACTID(String aCTID) {
		ACTID = aCTID;
	}

	public String getNotifyTo() {
		return NotifyTo;
	}

	public void setNotifyTo(String notifyTo) {
		NotifyTo = notifyTo;
	}

	public String getNotifyByName() {
		return NotifyByName;
	}

	public void setNotifyByName(String notifyByName) {
		NotifyByName = notifyByName;
	}

	public String getNotifyText() {
		return NotifyText;
	}

	public void setNotifyText(String notifyText) {
		NotifyText = notifyText;
	}

	public String getNotifyBy() {
		return NotifyBy;
	}

	public void setNotifyBy(String notifyBy) {
		NotifyBy = notifyBy;
	}

	public String getNotifyByUID() {
		return NotifyByUID;
	}

	public void setNotifyByUID(String notifyByUID) {
		NotifyByUID = notifyByUID;
	}

	/**
	 * Android rebuilds Notification objects and arrays from a Parcel through this field, so it
	 * must stay public, static and named CREATOR.
	 */
	public static final Creator<Notification> CREATOR = new Creator<Notification>() {
		@Override
		public Notification createFromParcel(Parcel source) {
			return new Notification(source);
		}

		@Override
		public Notification[] newArray(int size) {
			return new Notification[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(NotifyToUID);
		dest.writeString(NotifyToName);
		dest.writeString(isread);
		dest.writeString(NotifyOn);
		dest.writeString(ACTID);
		dest.writeString(NotifyTo);
		dest.writeString(NotifyByName);
		dest.writeString(NotifyText);
		dest.writeString(NotifyBy);
		dest.writeString(NotifyByUID);
	}
}
