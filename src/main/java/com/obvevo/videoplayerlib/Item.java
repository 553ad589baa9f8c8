/*
 * Serializable record of a title, description, video URL and thumbnail URL with getters and
 * setters; the no-argument constructor leaves all four null.
 */
package com.obvevo.videoplayerlib;

import java.io.Serializable;

/**
 * Data object holding a title, a description, a video URL and a thumbnail URL.
 */
public class Item implements Serializable {
	String title;
	String desc;
	String urlVideo;
	String urlThmb;
	
	public Item() {}
	
	/**
	 * Arguments are stored as given, with no null or format checks.
	 */
	public Item(String title, String desc, String urlVideo, String urlThmb) {
		this.title = title;
		this.desc = desc;
		this.urlVideo = urlVideo;
		this.urlThmb = urlThmb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrlVideo() {
		return urlVideo;
	}

	public void setUrlVideo(String urlVideo) {
		this.urlVideo = urlVideo;
	}

	public String getUrlThmb() {
		return urlThmb;
	}

	public void setUrlThmb(String urlThmb) {
		this.urlThmb = urlThmb;
	}


}
