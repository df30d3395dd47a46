// Stand-in for the device's media store (Android's MediaProvider, authority "media"), which a host device serves
// and Robolectric does not. SQLite tables video, audio and images behind content://media/<volume>/<table>/media
// and .../media/<id>; rows are what a device's scanner would insert (see MediaScan). The volume is not told apart.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> TABLES = Arrays.asList("video", "audio", "images");
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory, so rows last only as long as this provider,
        // unlike a device's store, which keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                            + " _display_name TEXT, title TEXT, duration INTEGER DEFAULT 0, _size INTEGER,"
                            + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, bucket_display_name TEXT,"
                            + " bucket_id INTEGER, resolution TEXT, width INTEGER, height INTEGER, artist TEXT, album TEXT,"
                            + " album_id INTEGER, artist_id INTEGER, artist_key TEXT, is_music INTEGER DEFAULT 0)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        // Only the three media tables are served. Any other path throws, such as the artists or
        // albums tables or the files table that a device's store also has.
        if (s.size() < 3 || s.size() > 4 || !TABLES.contains(s.get(1)) || !"media".equals(s.get(2))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return s.get(1);
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    private static String where(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return isItem(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
                args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        if (!isItem(uri)) return "vnd.android.cursor.dir/" + table(uri);
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Opens the row's _data file; other uris, such as album art, have no file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        if (isItem(uri)) {
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                if (c.moveToFirst()) path = c.getString(0);
            } catch (IllegalArgumentException e) {
                // not a media row
            }
        }
        if (path == null) throw new FileNotFoundException("No file for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
