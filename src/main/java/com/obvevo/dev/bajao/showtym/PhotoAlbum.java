/*
 * Holds the values of one photo story in plain fields. They are filled through setters and read
 * back through getters, with nothing validated or derived. The language, long description,
 * thumbnail URL and rating can be set but have no getter here.
 */
package com.obvevo.dev.bajao.showtym;

import java.util.List;

/**
 * A photo story as PhotoParser reads it from a ContentDetails element, with its photos.
 */
public class PhotoAlbum {
	private String contentId;
	private String contentType;
	private String langCode;
	private String contentTitle;
	private String contentShortDesc;
	private String contentLongDesc;
	private String webThumbNailUrl;
	/**
	 * The rate, comment count and views stay strings as they were read, so callers must parse them
	 * if they need numbers.
	 */
	private String rate;
	private String commentCount;
	private String views;
	/**
	 * Null until setList is called; getList hands back this same list, so changes made through it
	 * show in the album.
	 */
	private List<Photo> list;

	public PhotoAlbum() {
		super();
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

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentShortDesc() {
		return contentShortDesc;
	}

	public void setContentShortDesc(String contentShortDesc) {
		this.contentShortDesc = contentShortDesc;
	}

	public void setContentLongDesc(String contentLongDesc) {
		this.contentLongDesc = contentLongDesc;
	}

	public void setWebThumbNailUrl(String webThumbNailUrl) {
		this.webThumbNailUrl = webThumbNailUrl;
	}

	public void setRate(String rate) {
		this.rate = rate;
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

	public List<Photo> getList() {
		return list;
	}

	public void setList(List<Photo> list) {
		this.list = list;
	}
}
