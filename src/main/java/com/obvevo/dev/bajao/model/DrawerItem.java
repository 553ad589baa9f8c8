/*
 * Both values are final and set once by the constructor, so an item never changes after it is
 * built.
 */
package com.obvevo.dev.bajao.model;

/**
 * One row of the navigation drawer: a drawable resource id and a title.
 */
public class DrawerItem {
	private final int icon;
	private final String title;

	public DrawerItem(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
