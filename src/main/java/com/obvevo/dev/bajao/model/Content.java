/*
 * Holds one content item's strings and passes them between screens as a Parcelable. Parcelling
 * writes Tagable's part first, then the 32 fields below in one fixed order, and the Parcel
 * constructor reads them back in that same order. Android rebuilds an item through CREATOR.
 * Identity rests on the content id alone, so a copy whose other fields differ still matches in
 * List.contains or a HashSet.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One song, video, story or playlist entry as the content parsers read it. The parsers in this
 * package set the fields directly; section, playListId, downloadStatus and the two local paths are
 * set by the screens and by Db for offline rows. Two items are equal when their content ids are.
 */
public class Content extends Tagable implements Parcelable {
	/**
	 * Every value, including rating, counts, duration and size, is kept as the text received.
	 * Nothing here parses or checks them, and the fields are package-private so code in this
	 * package can assign them without setters.
	 */
	String contentId;
	String contentType;
	String contentTitle;
	String thumbnailURL;
	String downloadURL;
	String rating;
	String commentCount;
	String views;
	String genre;
	String embedURL;
	String artist;
	String mediaId;
	String albumName;
	String releaseDate;
	String musicCompany;
	String duration;
	String size;
	String rtspUrl;
	String httpUrl;
	String spid;
	String spName;
	String spPrice;
	String dpName;
	String dpPrice;
	String plType;
	String contentShortDesc;
	String SongCount;

	// Set by the app, not by the parsers.
	String section;
	String playListId;
	String downloadStatus;
	/**
	 * thumbLocalUrl and fileLocalUrl hold the locations of local copies. getSongUrl prefers
	 * fileLocalUrl whenever it is non-empty.
	 */
	String thumbLocalUrl;
	String fileLocalUrl;

	public Content() {
		super();
	}

	/**
	 * super(in) first: Tagable's data precedes these fields, as in writeToParcel.
	 */
	private Content(Parcel in) {
		super(in);
		// Each readString must line up one to one with a writeString in writeToParcel. Adding a
		// field to one list but not the other shifts every later value into the wrong field.
		contentId = in.readString();
		contentType = in.readString();
		contentTitle = in.readString();
		thumbnailURL = in.readString();
		downloadURL = in.readString();
		rating = in.readString();
		commentCount = in.readString();
		views = in.readString();
		genre = in.readString();
		embedURL = in.readString();
		artist = in.readString();
		mediaId = in.readString();
		albumName = in.readString();
		releaseDate = in.readString();
		musicCompany = in.readString();
		duration = in.readString();
		size = in.readString();
		rtspUrl = in.readString();
		httpUrl = in.readString();
		spid = in.readString();
		spName = in.readString();
		spPrice = in.readString();
		dpName = in.readString();
		dpPrice = in.readString();
		plType = in.readString();
		contentShortDesc = in.readString();
		SongCount = in.readString();
		section = in.readString();
		playListId = in.readString();
		downloadStatus = in.readString();
		thumbLocalUrl = in.readString();
		fileLocalUrl = in.readString();
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getMusicCompany() {
		return musicCompany;
	}

	public void setMusicCompany(String musicCompany) {
		this.musicCompany = musicCompany;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getPlType() {
		return plType;
	}

	public void setPlType(String plType) {
		this.plType = plType;
	}

	public String getContentShortDesc() {
		return contentShortDesc;
	}

	public void setContentShortDesc(String contentShortDesc) {
		this.contentShortDesc = contentShortDesc;
	}

	public String getSongCount() {
		return SongCount;
	}

	public void setSongCount(String songCount) {
		this.SongCount = songCount;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getPlayListId() {
		return playListId;
	}

	public void setPlayListId(String playListId) {
		this.playListId = playListId;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getThumbLocalUrl() {
		return thumbLocalUrl;
	}

	public void setThumbLocalUrl(String thumbLocalUrl) {
		this.thumbLocalUrl = thumbLocalUrl;
	}

	public String getFileLocalUrl() {
		return fileLocalUrl;
	}

	public void setFileLocalUrl(String fileLocalUrl) {
		this.fileLocalUrl = fileLocalUrl;
	}

	/**
	 * The file to play: the downloaded file when there is one, else the streamed HttpUrl.
	 */
	public String getSongUrl() {
		// TextUtils.isEmpty treats both null and "" as absent, so a row with fileLocalUrl "" still
		// streams httpUrl. When neither is set, the result is httpUrl itself, which may be null.
		return !TextUtils.isEmpty(fileLocalUrl) ? fileLocalUrl : httpUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The instanceof test, rather than getClass, lets a subclass instance equal a plain
		// Content with the same id.
		if (!(o instanceof Content)) return false;

		Content content = (Content) o;

		// Two items whose contentId are both null count as equal, so id-less items collapse into
		// one in a HashSet. For example, ids "42" and "42" match even when the titles differ.
		return contentId != null ? contentId.equals(content.contentId) : content.contentId == null;
	}

	@Override
	public int hashCode() {
		// Hashes only contentId, matching equals. A null id hashes to 0, so every id-less item
		// lands in the same bucket.
		return contentId != null ? contentId.hashCode() : 0;
	}

	@Override
	public String toString() {
		// Shows only the id, title and plType, which is enough to tell items apart in logs.
		return "Content{contentId='" + contentId + "', contentTitle='" + contentTitle + "', plType='" + plType + "'}";
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, never file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay first, matching the read order in the Parcel constructor.
		super.writeToParcel(dest, flags);
		// A null field is written as null and read back as null, so unset values survive the round
		// trip unchanged.
		dest.writeString(contentId);
		dest.writeString(contentType);
		dest.writeString(contentTitle);
		dest.writeString(thumbnailURL);
		dest.writeString(downloadURL);
		dest.writeString(rating);
		dest.writeString(commentCount);
		dest.writeString(views);
		dest.writeString(genre);
		dest.writeString(embedURL);
		dest.writeString(artist);
		dest.writeString(mediaId);
		dest.writeString(albumName);
		dest.writeString(releaseDate);
		dest.writeString(musicCompany);
		dest.writeString(duration);
		dest.writeString(size);
		dest.writeString(rtspUrl);
		dest.writeString(httpUrl);
		dest.writeString(spid);
		dest.writeString(spName);
		dest.writeString(spPrice);
		dest.writeString(dpName);
		dest.writeString(dpPrice);
		dest.writeString(plType);
		dest.writeString(contentShortDesc);
		dest.writeString(SongCount);
		dest.writeString(section);
		dest.writeString(playListId);
		dest.writeString(downloadStatus);
		dest.writeString(thumbLocalUrl);
		dest.writeString(fileLocalUrl);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild an item from a
	 * parcel; newArray only allocates the typed array.
	 */
	public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
		@Override
		public Content createFromParcel(Parcel source) {
			return new Content(source);
		}

		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
	};
}
