/*
 * Derives a sized thumbnail URL from an image URL by inserting a size suffix before the extension,
 * with the size picked by comparing typeImage against the constants while ignoring case.
 */
package com.obvevo.android.player.util;

public class ThumbUtil {

	public static final String THUMBNAIL_100X100 = "100x100";
	public static final String THUMBNAIL_190X190 = "190x190";
	public static final String THUMBNAIL_480X600 = "480x600";
	public static final String THUMBNAIL_549X305 = "549x305";
	public static final String THUMBNAIL_640X800 = "640x800";
	public static final String THUMBNAIL_210X210 = "210x210";
	public static final String THUMBNAIL_270X180 = "270x180";
	public static final String THUMBNAIL_60X40 = "60x40";
	public static final String THUMBNAIL_150X250 = "150x250";

	public static String getThumbnailUrl(String mUrl, String typeImage) {
		// Stays empty when no branch matches or anything throws, such as a null argument or a URL
		// with no dot, where lastIndexOf gives -1 and substring fails.
		String newUrl = "";
		try {
			// Example: "a/b.c/p.jpg" with "100x100" gives base "a/b.c/p" and last dot piece "jpg",
			// so the result is "a/b.c/p_100X100.jpg"; the 270x180 and 60x40 suffixes keep a
			// lower-case x.
			String imgNameOnlyStr = mUrl.substring(0, mUrl.lastIndexOf("."));
			String[] extn = mUrl.split("\\.");

			if (typeImage.equalsIgnoreCase(THUMBNAIL_100X100)) {
				newUrl = imgNameOnlyStr + "_100X100." + extn[extn.length - 1];

			} else if (typeImage.equalsIgnoreCase(THUMBNAIL_190X190)) {
				newUrl = imgNameOnlyStr + "_190X190." + extn[extn.length - 1];

			} else if (typeImage.equalsIgnoreCase(THUMBNAIL_480X600)) {
				newUrl = imgNameOnlyStr + "_480X600." + extn[extn.length - 1];

			} else if (typeImage.equalsIgnoreCase(THUMBNAIL_549X305)) {
				newUrl = imgNameOnlyStr + "_549X305." + extn[extn.length - 1];

			} else if (typeImage.equalsIgnoreCase(THUMBNAIL_640X800)) {
				newUrl = imgNameOnlyStr + "_640X800." + extn[extn.length - 1];

			} else if (typeImage.equalsIgnoreCase(THUMBNAIL_210X210)) {
				newUrl = imgNameOnlyStr + "_210X210." + extn[extn.length - 1];

			} else if (typeImage.equalsIgnoreCase(THUMBNAIL_270X180)) {
				newUrl = imgNameOnlyStr + "_270x180." + extn[extn.length - 1];

			} else if (typeImage.equalsIgnoreCase(THUMBNAIL_60X40)) {
				newUrl = imgNameOnlyStr + "_60x40." + extn[extn.length - 1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newUrl;
	}

	private ThumbUtil() {
	}
}
