/*
 * Wraps a list of Item in a Serializable object so it can travel in a Bundle; the list is stored
 * as given, not copied.
 */
package com.obvevo.videoplayerlib;

import java.io.Serializable;
import java.util.List;

/**
 * The videos handed to VideoPlayerFragment in its arguments (under "items").
 */
public class ItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Item> list;

	public ItemData(List<Item> list) {
		this.list = list;
	}

	public List<Item> getList() {
		return list;
	}
}
