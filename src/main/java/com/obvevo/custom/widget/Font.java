/*
 * Font codes read from the widgets' font attribute and mapped to asset files by the cache.
 */
package com.obvevo.custom.widget;

public class Font {

	//styleable
	public static final int ROBOTIC_LIGHT = 0;
	public static final int ROBOTIC_BOLD = 1;
	public static final int ROBOTIC_ITALIC = 2;
	public static final int GEOMETRIC = 3;
	public static final int BULARA = 4;
	public static final int ROBOTIC_REGULAR = 5;

}
