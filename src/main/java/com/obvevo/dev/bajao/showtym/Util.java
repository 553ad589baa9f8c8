/*
 * Static helpers: one builds sized thumbnail URLs by adding a size suffix before the file
 * extension, one strips digits from a string, and one builds a file Uri inside a named folder.
 * They share no state.
 */
package com.obvevo.dev.bajao.showtym;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class Util {

    /**
     * Puts a size suffix, chosen by typeImage (compared ignoring case), before the last dot.
     * Example: "a/pic.jpg" with "list" gives "a/pic_100X100.jpg". "null" returns the url
     * unchanged, and any other value uses _324X180. A url without a dot, or a null argument,
     * throws inside the try, and the method returns null.
     */
    public static String getThumbnailUrl(String url, String typeImage) {
        String imgUrl = null;
        try {
            if (typeImage.equalsIgnoreCase("list")) {
                String imgNameOnlyStr = url.substring(0,
                        url.lastIndexOf("."));
                // Splits on every dot; only the last piece, the extension, is used.
                String[] extn = url.split("\\.");

                imgUrl = imgNameOnlyStr.concat("_100X100.").concat(
                        extn[extn.length - 1]);
            } else if (typeImage.equalsIgnoreCase("klipG")) {
                String imgNameOnlyStr = url.substring(0,
                        url.lastIndexOf("."));
                String[] extn = url.split("\\.");

                imgUrl = imgNameOnlyStr.concat("_190X190.").concat(
                        extn[extn.length - 1]);
            } else if (typeImage.equalsIgnoreCase("fullpage")) {
                String imgNameOnlyStr = url.substring(0, url.lastIndexOf("."));
                String[] extn = url.split("\\.");

                imgUrl = imgNameOnlyStr.concat("_480X600.").concat(
                        extn[extn.length - 1]);
            } else if (typeImage.equalsIgnoreCase("tablet")) {
                String imgNameOnlyStr = url.substring(0,
                        url.lastIndexOf("."));
                String[] extn = url.split("\\.");

                imgUrl = imgNameOnlyStr.concat("_549X305.").concat(
                        extn[extn.length - 1]);
            } else if (typeImage.equalsIgnoreCase("tabletGallery")) {
                String imgNameOnlyStr = url.substring(0,
                        url.lastIndexOf("."));
                String[] extn = url.split("\\.");

                imgUrl = imgNameOnlyStr.concat("_480X600.").concat(
                        extn[extn.length - 1]);
            } else if (typeImage.equalsIgnoreCase("tabletGrid")) {
                String imgNameOnlyStr = url.substring(0,
                        url.lastIndexOf("."));
                String[] extn = url.split("\\.");

                imgUrl = imgNameOnlyStr.concat("_210X210.").concat(
                        extn[extn.length - 1]);
            } else if (typeImage.equalsIgnoreCase("null")) {
                imgUrl = url;
            } else {
                String imgNameOnlyStr = url.substring(0,
                        url.lastIndexOf("."));
                String[] extn = url.split("\\.");

                imgUrl = imgNameOnlyStr.concat("_324X180.").concat(
                        extn[extn.length - 1]);
            }

        } catch (Exception e) {


        }
        return imgUrl;
    }


    /**
     * Keeps every character that is not a digit, in order: "a1b2c" gives "abc". A null argument
     * throws NullPointerException.
     */
    public static String removeAllNumeric(String mString) {
        StringBuilder mStringBuilder = new StringBuilder();
        for (int index = 0; index < mString.length(); index++) {

            char letter = mString.charAt(index);
            if (!Character.isDigit(letter))
                mStringBuilder.append(letter);
        }
        return mStringBuilder.toString();
    }

    /**
     * Uses the external storage directory whenever getExternalStorageState returns a value, and
     * the data directory only when it returns null. The folder is created with mkdir, which makes
     * only the last level and whose result is not checked. The file itself is never created; only
     * its Uri is returned.
     */
    public static Uri getApplicationFolderPath(String folderName, String fileName) {
        File directory = null;
        if (Environment.getExternalStorageState() == null) {
            directory = new File(Environment.getDataDirectory()
                    + "/" + folderName);
            if (!directory.exists()) {
                directory.mkdir();
            }
        } else if (Environment.getExternalStorageState() != null) {
            directory = new File(Environment.getExternalStorageDirectory()
                    + "/" + folderName);
            if (!directory.exists()) {
                directory.mkdir();
            }
        }

        if (directory != null) {
            File mFile = new File(directory, fileName);
            return Uri.fromFile(mFile);
        } else {
            return null;
        }

    }
}
