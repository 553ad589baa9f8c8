/*
 * Carries one playlist's text fields between screens as a Parcelable. The parcel begins with
 * Tagable's data and then holds the twelve fields in declaration order. The Parcel constructor
 * must read them in exactly that order, and CREATOR is how Android rebuilds the item.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist (radio station, compilation or user playlist) as PlayListParser and
 * MyZonePlayListParser read it; they set the fields directly. The tag holds the Section it was
 * shown in.
 */
public class PlayListItem extends Tagable implements Parcelable {
	/**
	 * Counts, length and size are all kept as unparsed text, and the fields stay package-private
	 * so this package can assign them directly.
	 */
	String id;
	String name;
	/**
	 * numberOfSongs and songCount are separate fields. Nothing here keeps them in step, so
	 * getNumberOfSongs and getSongCount can return different values.
	 */
	String numberOfSongs;
	String desc;
	String thumbnail;
	String songLength;
	String songFileSize;
	String songCount;
	String shareUrl;
	String userName;
	String addedBy;
	String accessType;

	public PlayListItem() {
		super();
	}

	private PlayListItem(Parcel in) {
		super(in);
		// Each read must pair with the write at the same position in writeToParcel. A field added
		// to only one side shifts every later value.
		id = in.readString();
		name = in.readString();
		numberOfSongs = in.readString();
		desc = in.readString();
		thumbnail = in.readString();
		songLength = in.readString();
		songFileSize = in.readString();
		songCount = in.readString();
		shareUrl = in.readString();
		userName = in.readString();
		addedBy = in.readString();
		accessType = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumberOfSongs() {
		return numberOfSongs;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSongCount() {
		return songCount;
	}

	public void setSongCount(String songCount) {
		this.songCount = songCount;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccessType() {
		return accessType;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay first, matching the read order in the Parcel constructor.
		super.writeToParcel(dest, flags);
		// A null field is written as null and read back as null, so unset fields survive the round
		// trip.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(numberOfSongs);
		dest.writeString(desc);
		dest.writeString(thumbnail);
		dest.writeString(songLength);
		dest.writeString(songFileSize);
		dest.writeString(songCount);
		dest.writeString(shareUrl);
		dest.writeString(userName);
		dest.writeString(addedBy);
		dest.writeString(accessType);
	}

	public static final Parcelable.Creator<PlayListItem> CREATOR = new Parcelable.Creator<PlayListItem>() {
		@Override
		public PlayListItem createFromParcel(Parcel source) {
			return new PlayListItem(source);
		}

		@Override
		public PlayListItem[] newArray(int size) {
			return new PlayListItem[size];
		}
	};
}
