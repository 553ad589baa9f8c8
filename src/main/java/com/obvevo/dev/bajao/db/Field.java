/*
 * Names the two tables and their columns, used by Db's schema and queries; _ID comes from
 * BaseColumns and is each table's autoincrement key.
 */
package com.obvevo.dev.bajao.db;

import android.provider.BaseColumns;

public interface Field extends BaseColumns {

    /**
     * Song rows live here; playlist rows live in TABLE_PLAYLIST, and the two are linked through
     * _PLAYLIST_ID.
     */
    String TABLE_CONTENT = "CONTENT";
    String _ALBUM = "album";
    String _CONTENT_ID = "contentId";
    String _DOWNLOAD_STATUS = "download_status";
    String _PLAYLIST_ID = "playlist_id";
    String _TITLE = "title";
    String _LOCAL_THUMB = "localThumb";
    String _LOCAL_URL = "localUrl";
    String _ARTIST = "artist";
    String _REMOTE_URL = "remoteUrl";
    String _REMOTE_THUMB = "remoteThumb";

    String TABLE_PLAYLIST = "PLAYLIST";
}
