/*
 * Keeps downloaded songs and offline playlists in a local SQLite database with two tables, linked
 * by the playlist id column. Songs are inserted with a waiting status and become complete once
 * update records a local file path. The listing methods and getDownloadedSongs read rows back into
 * Content or OfflinePlayList objects through the shared cursor helpers. Deletion methods remove
 * local thumbnail and media files through Util.delete before removing rows, because the paths are
 * only known from those rows. Query methods catch exceptions and return false, null, or an empty
 * or partial list instead of throwing.
 */
package com.obvevo.dev.bajao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Field so its table and column names can be used unqualified.
 */
public class Db extends SQLiteOpenHelper implements Field {

    private static final String name = "bajao";
    /**
     * Changing this number makes onUpgrade run on existing installs, which discards every stored
     * row.
     */
    private static final int version = 3;

    public Db(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder mBuilder = new StringBuilder();
        // The content table has an autoincrement _id plus ten TEXT columns. contentId has no
        // unique constraint, so the same song can be inserted more than once unless callers check
        // isExist first.
        mBuilder.append("CREATE TABLE").append(" ").append(TABLE_CONTENT).append("(").
                append("_id INTEGER PRIMARY KEY AUTOINCREMENT ").
                append(",").append(_CONTENT_ID).append(" TEXT ").
                append(",").append(_TITLE).append(" TEXT ").
                append(",").append(_ALBUM).append(" TEXT ").
                append(",").append(_REMOTE_URL).append(" TEXT ").
                append(",").append(_REMOTE_THUMB).append(" TEXT ").
                append(",").append(_ARTIST).append(" TEXT ").
                append(",").append(_DOWNLOAD_STATUS).append(" TEXT ").
                append(",").append(_LOCAL_THUMB).append(" TEXT ").
                append(",").append(_LOCAL_URL).append(" TEXT ").
                append(",").append(_PLAYLIST_ID).append(" TEXT ").
                append(")");
        db.execSQL(mBuilder.toString());
        StringBuilder sb = new StringBuilder();
        // The playlist table has an autoincrement _id plus title, playlist id and remote and local
        // thumbnail columns, all TEXT.
        sb.append("Create Table").append(" ").append(TABLE_PLAYLIST).append("(").
                append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ").
                append(_TITLE).append(" TEXT ,").
                append(_PLAYLIST_ID).append(" TEXT ,").
                append(_REMOTE_THUMB).append(" TEXT ,").
                append(_LOCAL_THUMB).append(" TEXT ").
                append(")");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and onCreate recreates them empty; nothing is
        // migrated, and files already on disk are left in place.
        db.execSQL("DROP TABLE IF EXISTS" + " " + TABLE_CONTENT);
        db.execSQL("DROP TABLE IF EXISTS" + " " + TABLE_PLAYLIST);
        onCreate(db);
    }

    public boolean hasSongs() {
        final String TABLE = TABLE_CONTENT;
        String[] projection = {_CONTENT_ID, _ALBUM, _PLAYLIST_ID, _LOCAL_URL, _LOCAL_THUMB, _ARTIST, _DOWNLOAD_STATUS, _REMOTE_THUMB, _REMOTE_URL, _TITLE};
        Cursor mCursor = null;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection, null,
                    null, null, null, null);
            // True when the content table holds at least one row, whatever its playlist or status.
            return mCursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        return false;
    }

    /**
     * Null or already closed cursors are skipped, and close failures are swallowed so the finally
     * blocks cannot throw.
     */
    private void close(Cursor c) {
        if (c != null && !c.isClosed()) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    public List<Content> getList() {
        final String TABLE = TABLE_CONTENT;
        String[] projection = {_CONTENT_ID, _ALBUM, _PLAYLIST_ID, _LOCAL_URL, _LOCAL_THUMB, _ARTIST, _DOWNLOAD_STATUS, _REMOTE_THUMB, _REMOTE_URL, _TITLE};
        List<Content> mContents = new ArrayList<>();
        Cursor mCursor = null;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection, null,
                    null, null, null, null);
            // On an empty table moveToFirst is false and the list stays empty; an exception during
            // the loop returns the rows read so far.
            if (mCursor.moveToFirst()) {
                do {
                    Content content = convertCursorRowToContent(mCursor);
                    mContents.add(content);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        return mContents;
    }

    /**
     * Copies the ten song columns into a Content; any column absent from the cursor's projection
     * comes back null through getString.
     */
    private Content convertCursorRowToContent(Cursor cursor) {
        Content mContent = new Content();
        mContent.setContentId(getString(cursor, _CONTENT_ID));
        mContent.setAlbumName(getString(cursor, _ALBUM));
        mContent.setContentTitle(getString(cursor, _TITLE));
        mContent.setFileLocalUrl(getString(cursor, _LOCAL_URL));
        mContent.setThumbLocalUrl(getString(cursor, _LOCAL_THUMB));
        mContent.setThumbnailURL(getString(cursor, _REMOTE_THUMB));
        mContent.setHttpUrl(getString(cursor, _REMOTE_URL));
        mContent.setArtist(getString(cursor, _ARTIST));
        mContent.setPlayListId(getString(cursor, _PLAYLIST_ID));
        mContent.setDownloadStatus(getString(cursor, _DOWNLOAD_STATUS));
        return mContent;
    }

    private String getString(Cursor mCursor, String field) {
        String mString = null;
        try {
            // getColumnIndex gives -1 for an absent column, getString then throws, and the catch
            // turns that into a null result.
            mString = mCursor.getString(mCursor.getColumnIndex(field));
        } catch (Exception e) {
        }
        return mString;
    }

    /**
     * Writes only the non-empty arguments; a non-empty local_Url also marks the row Complete,
     * which is the status getDownloadedSongs filters on. Returns false when no row has the item's
     * content id or when the update throws.
     */
    public boolean update(Content item, String local_thumb, String local_Url) {
        boolean isExist = true;
        ContentValues mContentValues = new ContentValues();
        if (!TextUtils.isEmpty(local_thumb))
            mContentValues.put(_LOCAL_THUMB, local_thumb);
        if (!TextUtils.isEmpty(local_Url)) {
            mContentValues.put(_LOCAL_URL, local_Url);
            mContentValues.put(_DOWNLOAD_STATUS, STATUS_COMPLETE);
        }
        // If both arguments are empty, the values are empty, SQLiteDatabase.update throws
        // IllegalArgumentException, and the method returns false.
        try {
            int i = getWritableDatabase().update(Field.TABLE_CONTENT, mContentValues, "contentId = ? ",
                    new String[]{item.getContentId()});
            if (i == 0) isExist = false;
        } catch (Exception e) {
            e.printStackTrace();
            isExist = false;
        } finally {
        }
        return isExist;
    }

    public List<Content> getDownloadedSongs(String playlistId) {
        final String TABLE = TABLE_CONTENT;
        String[] projection = {_CONTENT_ID, _ALBUM, _PLAYLIST_ID, _LOCAL_URL, _LOCAL_THUMB, _ARTIST, _DOWNLOAD_STATUS, _REMOTE_THUMB, _REMOTE_URL, _TITLE};
        List<Content> mContents = new ArrayList<>();
        Cursor mCursor = null;
        try {
            // Both conditions must hold, so a song in that playlist that is still Waiting is left
            // out.
            String selection = _PLAYLIST_ID + " = ?  " + "AND" + " " + _DOWNLOAD_STATUS + " = ? ";
            mCursor = getReadableDatabase().query(TABLE, projection, selection,
                    new String[]{playlistId, Db.STATUS_COMPLETE}, null, null, null);
            if (mCursor.moveToFirst()) {
                do {
                    Content content = convertCursorRowToContent(mCursor);
                    mContents.add(content);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        return mContents;
    }

    /**
     * Lists playlists newest first by _id; here failures are swallowed without printing a stack
     * trace, and the rows read so far are returned.
     */
    public List<OfflinePlayList> getOfflinePlaylist() {
        final String TABLE = Field.TABLE_PLAYLIST;
        String[] projection = {_PLAYLIST_ID, _TITLE, _LOCAL_THUMB, _REMOTE_THUMB};
        List<OfflinePlayList> mPlayLists = new ArrayList<>();
        Cursor mCursor = null;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection, null,
                    null, null, null, Db._ID + " DESC");
            if (mCursor.moveToFirst()) {
                do {
                    OfflinePlayList mPlayList = new OfflinePlayList();
                    mPlayList.setName(getString(mCursor, _TITLE));
                    mPlayList.setPlaylistId(getString(mCursor, _PLAYLIST_ID));
                    // The local thumbnail path goes into thumb; delete(OfflinePlayList) later
                    // removes that file from disk.
                    mPlayList.setThumb(getString(mCursor, _LOCAL_THUMB));
                    mPlayList.setRemoteThumb(getString(mCursor, _REMOTE_THUMB));
                    mPlayLists.add(mPlayList);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(mCursor);
        }
        return mPlayLists;
    }

    /**
     * Inserts one playlist row; localThumb stays null until updatePlaylistThumb sets it.
     */
    public boolean create(String playlistId, String name, String thumbnail) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Field._TITLE, name);
        contentValues.put(Field._PLAYLIST_ID, playlistId);
        contentValues.put(Field._REMOTE_THUMB, thumbnail);
        // l starts at 0, so an exception from insert makes the method return false; otherwise the
        // value returned by insert decides the result.
        long l = 0;
        try {
            l = getWritableDatabase().insert(Field.TABLE_PLAYLIST, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return l != 0;
    }

    /**
     * Inserts the same single playlist row as the three-argument overload.
     */
    public boolean create(List<Content> contents, String playlistId, String name, String thumbnail) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Field._TITLE, name);
        contentValues.put(Field._PLAYLIST_ID, playlistId);
        contentValues.put(Field._REMOTE_THUMB, thumbnail);
        long l = 0;
        try {
            l = getWritableDatabase().insert(Field.TABLE_PLAYLIST, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return l != 0;
    }

    /**
     * Values stored in download_status: create(Content) writes Waiting and update writes Complete.
     */
    public static final String STATUS_WAITING = "Waiting";
    public static final String STATUS_COMPLETE = "Complete";

    public boolean create(Content item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Field._ALBUM, item.getAlbumName());
        contentValues.put(Field._ARTIST, item.getArtist());
        contentValues.put(Field._CONTENT_ID, item.getContentId());
        contentValues.put(Field._DOWNLOAD_STATUS, STATUS_WAITING);
        contentValues.put(Field._REMOTE_THUMB, item.getThumbnailURL());
        contentValues.put(Field._REMOTE_URL, item.getHttpUrl());
        contentValues.put(Field._LOCAL_THUMB, item.getThumbLocalUrl());
        contentValues.put(Field._LOCAL_URL, item.getFileLocalUrl());
        contentValues.put(Field._TITLE, item.getContentTitle());
        // A song without a playlist id is filed under the id "Songs", so getList("Songs") and
        // getDownloadedSongs("Songs") return it.
        contentValues.put(_PLAYLIST_ID, (TextUtils.isEmpty(item.getPlayListId()) ? "Songs" : item.getPlayListId()));
        long l = 0;
        try {
            l = getWritableDatabase().insert(Field.TABLE_CONTENT, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return l != 0;
    }

    /**
     * True if at least one song row has this content id, regardless of its playlist or status.
     */
    public boolean isExist(Content content) {
        final String TABLE = Field.TABLE_CONTENT;
        String[] projection = {Field._CONTENT_ID};
        Cursor mCursor = null;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection,
                    Field._CONTENT_ID + " = ? ",
                    new String[]{content.getContentId()}, null, null, null);
            return mCursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        return false;
    }

    /**
     * Returns the first row matching the id as a Content, or null when nothing matches or the
     * query fails.
     */
    public Content getContent(String contentID) {
        Content content = null;
        final String TABLE = Field.TABLE_CONTENT;
        String[] projection = {Field._CONTENT_ID, _ALBUM, _PLAYLIST_ID, _LOCAL_URL, _LOCAL_THUMB, _ARTIST, _DOWNLOAD_STATUS, _REMOTE_THUMB, _REMOTE_URL, _TITLE};
        Cursor mCursor = null;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection,
                    Field._CONTENT_ID + " = ? ",
                    new String[]{contentID}, null, null, null);
            if (mCursor.moveToFirst()) {
                content = convertCursorRowToContent(mCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        return content;
    }

    /**
     * Runs the same check as isExistPlayList against the playlist table.
     */
    public boolean isExist(String playListId) {
        final String TABLE = Field.TABLE_PLAYLIST;
        String[] projection = {Field._PLAYLIST_ID};
        Cursor mCursor = null;
        try {
            mCursor = getWritableDatabase().query(TABLE, projection,
                    Field._PLAYLIST_ID + " = ? ",
                    new String[]{playListId}, null, null, null);
            return mCursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        return false;
    }

    /**
     * Dispatches on the runtime type to the matching overload; any other type, and null, does
     * nothing.
     */
    public void delete(Object item) {
        if (item instanceof OfflinePlayList) {
            OfflinePlayList playListItem = (OfflinePlayList) item;
            delete(playListItem);
        } else if (item instanceof Content) {
            Content content = (Content) item;
            delete(content);
        }
    }

    /**
     * Deletes the playlist thumbnail file and row, then each song's local files, then the song
     * rows that share the playlist id.
     */
    public boolean delete(OfflinePlayList playList) {
        Util.delete(playList.getThumb());
        getWritableDatabase().delete(Field.TABLE_PLAYLIST, Field._PLAYLIST_ID + " = ? ", new String[]{playList.getPlaylistId()});
        // Must run before the content delete below, because the song file paths can only be read
        // from these rows.
        List<Content> contents = getList(playList.getPlaylistId());
        for (int i = 0; i < contents.size(); i++) {
            Content mContent = contents.get(i);
            Util.delete(mContent.getThumbLocalUrl());
            Util.delete(mContent.getFileLocalUrl());
        }
        getWritableDatabase().delete(Field.TABLE_CONTENT, Field._PLAYLIST_ID + " = ? ", new String[]{playList.getPlaylistId()});
        return false;
    }

    public List<Content> getList(String playListID) {
        final String TABLE = Field.TABLE_CONTENT;
        String[] projection = {Field._CONTENT_ID, _ALBUM, _PLAYLIST_ID, _LOCAL_URL, _LOCAL_THUMB, _ARTIST, _DOWNLOAD_STATUS, _REMOTE_THUMB, _REMOTE_URL, _TITLE};
        List<Content> mContents = new ArrayList<>();
        Cursor mCursor = null;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection, Field._PLAYLIST_ID + " = ? ", new String[]{playListID},
                    null, null, Db._ID + " DESC");
            if (mCursor.moveToFirst()) {
                do {
                    Content content = convertCursorRowToContent(mCursor);
                    mContents.add(content);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        return mContents;
    }

    /**
     * Removes the rows and the stored song's local files. The result is always false.
     */
    public boolean delete(Content item) {
        // The file paths are taken from the stored row, not from the argument; if no row matches,
        // only the row delete runs, and it removes nothing.
        Content stored = getContent(item.getContentId());
        if (stored != null) {
            Util.delete(stored.getThumbLocalUrl());
            Util.delete(stored.getFileLocalUrl());
        }
        getWritableDatabase().delete(Field.TABLE_CONTENT,
                Field._CONTENT_ID + " = ? ",
                new String[]{item.getContentId()});
        return false;
    }

    /**
     * Deletes the playlist's thumbnail files, then each of its songs with their files, then the
     * playlist row itself.
     */
    public void deletePlayList(String id) {
        String TABLE;
        String[] projection = {_ID, Field._LOCAL_THUMB};
        Cursor mCursor = null;
        TABLE = Field.TABLE_PLAYLIST;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection, Field._PLAYLIST_ID + " = ? ", new String[]{id}, null, null,
                    Db._ID + " DESC");
            if (mCursor.moveToFirst()) {
                do {
                    String thumb = mCursor.getString(mCursor.getColumnIndexOrThrow(Field._LOCAL_THUMB));
                    Util.delete(thumb);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        // Songs are removed before the playlist row; the shared playlist id is the only link
        // between them.
        deletePlayListSong(id);
        TABLE = Field.TABLE_PLAYLIST;
        getWritableDatabase().delete(TABLE, Field._PLAYLIST_ID + " = ? ",
                new String[]{id});
    }

    /**
     * Reads the _id of every song in the playlist and passes each to deleteSong, which queries
     * that row again for its paths and then deletes it.
     */
    private void deletePlayListSong(String id) {
        String TABLE;
        String[] projection = {_ID, Field._LOCAL_THUMB, Field._LOCAL_URL};
        Cursor mCursor = null;
        TABLE = Field.TABLE_CONTENT;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection, Field._PLAYLIST_ID + " = ? ", new String[]{id},
                    null, null, Db._ID + " DESC");
            if (mCursor.moveToFirst()) {
                do {
                    int _id = mCursor.getInt(mCursor.getColumnIndexOrThrow(Db._ID));
                    // deleteSong takes the row id as a string, so _id 42 is passed as "42".
                    deleteSong(_id + "");
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
    }

    /**
     * Matches on the table's _id, not on the content id. Files are deleted first, then the row; if
     * the query throws, the row is still deleted.
     */
    public void deleteSong(String id) {
        String TABLE;
        String[] projection = {_ID, Field._LOCAL_THUMB, Field._LOCAL_URL};
        Cursor mCursor = null;
        TABLE = Field.TABLE_CONTENT;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection, Db._ID + " = ? ", new String[]{id},
                    null, null, Db._ID + " DESC");
            if (mCursor.moveToFirst()) {
                do {
                    String thumb = mCursor.getString(mCursor.getColumnIndexOrThrow(Field._LOCAL_THUMB));
                    Util.delete(thumb);
                    String url = mCursor.getString(mCursor.getColumnIndexOrThrow(Field._LOCAL_URL));
                    Util.delete(url);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        TABLE = Field.TABLE_CONTENT;
        getWritableDatabase().delete(TABLE, Db._ID + " = ? ",
                new String[]{id});
    }

    public boolean isExistPlayList(String playlistId) {
        String TABLE;
        String[] projection = {Field._PLAYLIST_ID};
        Cursor mCursor = null;
        TABLE = Field.TABLE_PLAYLIST;
        try {
            mCursor = getReadableDatabase().query(TABLE, projection, Field._PLAYLIST_ID + " = ? ", new String[]{playlistId}, null, null,
                    null);
            return mCursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(mCursor);
        }
        return false;
    }

    /**
     * Writes only the local thumbnail path and returns true when at least one playlist row matched
     * the id.
     */
    public boolean updatePlaylistThumb(String playListId, String remoteUrl, String localUrl) {
        long result = 0;
        ContentValues contentValues = new ContentValues();
        contentValues.put(Field._LOCAL_THUMB, localUrl);
        try {
            result = getWritableDatabase().update(Field.TABLE_PLAYLIST, contentValues, Field._PLAYLIST_ID + " = ? ",
                    new String[]{playListId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return result != 0;
    }
}
