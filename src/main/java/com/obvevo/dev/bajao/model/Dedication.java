/*
 * Data holder for one dedication record. It holds the By, ByName, To, ToName, Id, PortalId,
 * DdType, DdOn and UserMessage strings, an optional Content reference, and flat copies of content
 * details such as ContentId, ContentTitle, ThumbnailURL, Rating, Genre and Artist.
 * DedicationParser fills it through the setters and writes the content details into these flat
 * fields, not into the Content reference. No setter checks its input, so any field can stay null.
 */
package com.obvevo.dev.bajao.model;

public class Dedication {
	/**
	 * These names match the XML element names that DedicationParser reads, such as By, DdType and
	 * UserMessage.
	 */
	private String By,DdType,DdOn,To,Id,ToName,PortalId,UserMessage;

	/**
	 * The field has the same name as its type; in getContent and setContent, the bare name
	 * resolves to this field.
	 */
	private Content Content;
	private String ByName;

	public String getBy() {
		return By;
	}

	public void setBy(String by) {
		By = by;
	}

	public String getDdType() {
		return DdType;
	}

	public void setDdType(String ddType) {
		DdType = ddType;
	}

	public String getDdOn() {
		return DdOn;
	}

	public void setDdOn(String ddOn) {
		DdOn = ddOn;
	}

	public String getTo() {
		return To;
	}

	public void setTo(String to) {
		To = to;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getToName() {
		return ToName;
	}

	public void setToName(String toName) {
		ToName = toName;
	}

	public String getPortalId() {
		return PortalId;
	}

	public void setPortalId(String portalId) {
		PortalId = portalId;
	}

	public String getUserMessage() {
		return UserMessage;
	}

	public void setUserMessage(String userMessage) {
		UserMessage = userMessage;
	}

	public Content getContent() {
		return Content;
	}

	public void setContent(Content content) {
		Content = content;
	}

	public String getByName() {
		return ByName;
	}

	public void setByName(String byName) {
		ByName = byName;
	}

	@Override
	public String toString() {
		// Joins both groups of fields into one line; a null field prints as null, and the Content
		// part uses that object's own toString.
		return "ClassPojo [By = " + By + ", DdType = " + DdType + ", DdOn = "
				+ DdOn + ", To = " + To + ", Id = " + Id + ", ToName = "
				+ ToName + ", PortalId = " + PortalId + ", UserMessage = "
				+ UserMessage + ", Content = " + Content + ", ByName = "
				+ ByName +  "ClassPojo [ThumbnailURL = " + ThumbnailURL + ", Rating = " + Rating
				+ ", Duration = " + Duration + ", ContentId = " + ContentId
				+ ", ContentTitle = " + ContentTitle + ", Genre = " + Genre
				+ ", AlbumName = " + AlbumName + ", MediaId = " + MediaId
				+ ", Artist = " + Artist + "]";
	}

	/**
	 * Content details kept directly on the dedication; DedicationParser sets them from child
	 * elements such as ContentId and ThumbnailURL.
	 */
	private String ThumbnailURL;

	private String Rating;

	private String Duration;

	private String ContentId;

	private String ContentTitle;

	private String Genre;

	private String AlbumName;

	private String MediaId;

	private String Artist;

	public String getThumbnailURL() {
		return ThumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		ThumbnailURL = thumbnailURL;
	}

	public String getRating() {
		return Rating;
	}

	public void setRating(String rating) {
		Rating = rating;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getContentId() {
		return ContentId;
	}

	public void setContentId(String contentId) {
		ContentId = contentId;
	}

	public String getContentTitle() {
		return ContentTitle;
	}

	public void setContentTitle(String contentTitle) {
		ContentTitle = contentTitle;
	}

	public String getGenre() {
		return Genre;
	}

	public void setGenre(String genre) {
		Genre = genre;
	}

	public String getAlbumName() {
		return AlbumName;
	}

	public void setAlbumName(String albumName) {
		AlbumName = albumName;
	}

	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}

	public String getArtist() {
		return Artist;
	}

	public void setArtist(String artist) {
		Artist = artist;
	}
}
