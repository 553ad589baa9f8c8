/*
 * Holds one offline playlist's id, name, local thumbnail path and remote thumbnail URL, and can be
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor write and read the four strings in the same order, and CREATOR is what Android uses
 * to rebuild instances.
 */
package com.obvevo.dev.bajao.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the PLAYLIST table: a playlist saved for offline use. thumb is the local thumbnail
 * path, remoteThumb its URL.
 */
public class OfflinePlayList implements Parcelable {
	private String playlistId;
	private String name;
	private String thumb;
	private String remoteThumb;

	public OfflinePlayList() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other swaps values between fields.
	 */
	private OfflinePlayList(Parcel in) {
		playlistId = in.readString();
		name = in.readString();
		thumb = in.readString();
		remoteThumb = in.readString();
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getRemoteThumb() {
		return remoteThumb;
	}

	public void setRemoteThumb(String remoteThumb) {
		this.remoteThumb = remoteThumb;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(playlistId);
		dest.writeString(name);
		dest.writeString(thumb);
		dest.writeString(remoteThumb);
	}

	/**
	 * Android looks up this public static field by the name CREATOR when unparceling, so it must
	 * keep this name.
	 */
	public static final Parcelable.Creator<OfflinePlayList> CREATOR = new Parcelable.Creator<OfflinePlayList>() {
		@Override
		public OfflinePlayList createFromParcel(Parcel source) {
			return new OfflinePlayList(source);
		}

		@Override
		public OfflinePlayList[] newArray(int size) {
			return new OfflinePlayList[size];
		}
	};
}
