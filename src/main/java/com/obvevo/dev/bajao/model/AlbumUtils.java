/*
 * Intent extra keys for passing album details and a helper that builds a share link from an album
 * type code and a title.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcelable;

import com.obvevo.dev.bajao.enums.PLType;

public class AlbumUtils {

    /**
     * Keys for passing album details between screens; changing a value breaks any reader that
     * still uses the old string.
     */
    public static final String CONTENT_TITLE = "CONTENT_TITLE";
    public static final String CONTENT_ID = "ID";
    public static final String CONTENT_PL_TYPE = "TYPE";
    public static final String CONTENT_THUMBNAIL_URL = "THUMB_URL";
    public static final String CONTENT_SHARE_URL = "SHARE_URL";
    public static final String CONTENT_SHORT_DESCRIPTION = "DESC";
    public static final String CONTENT_SECTION_NAME = "NAME";
    public static final String CONTENT_SONG_COUNT = "COUNT";

    /**
     * Maps the type string through PLType.lookup and picks a path prefix; ALBUM and SD share one
     * prefix. Spaces become hyphens, so "Top Hits" gives .../onlinemusic/Top-Hits. Any other type
     * leaves null, and title must be non-null because replaceAll is called on it.
     */
    public static final String getAlbumShareUrl(String albumType, String title) {
        PLType pl = PLType.lookup(albumType);
        String shareUrl = null;
        switch (pl) {
            case ALBUM:
            case SD:
                shareUrl = "http://music.example/onlinemusic/" + title.replaceAll(" ", "-");
                break;
            case CJ:
                shareUrl = "http://music.example/onlinemusic/chosenjam/" + title.replaceAll(" ", "-");
                break;
            case CO:
                shareUrl = "http://music.example/onlinemusic/compilation/" + title.replaceAll(" ", "-");
                break;
        }
        return shareUrl;
    }

    public static final String getAlbumUrl(Parcelable parcelable) {
        String url = null;
        if (parcelable instanceof Content) {
            Content content = (Content) parcelable;
        }
        return url;
    }
}
