/*
 * Reads audio rows from the Android media provider and turns each row into a Song, returned as a
 * flat list, grouped into Album objects by album id, or gathered into per-artist album lists. One
 * instance is kept per process, and each method that queries the provider stores its result in one
 * static cursor field, walks it from first row to last and closes it before returning. Artist data
 * takes two steps: queryArtistNames collects distinct names, then queryArtists runs one album
 * query for each name. Sorting is done by the provider, case-insensitively, on title, album name
 * or artist name.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.media.model.Album;
import app.media.model.Artist;
import app.media.model.Song;

import java.io.File;
import java.util.ArrayList;

public class MediaLibrary {

    /**
     * Created by the first getInstance call and reused after that, so the Context given to any
     * later call is not used.
     */
    private static MediaLibrary instance;

    /**
     * Public constant for callers; the query methods read whatever URI they are passed, not this
     * field.
     */
    public static final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Holds the cursor of the query that ran most recently; each query method assigns it, reads it
     * to the end and closes it before returning.
     */
    private static Cursor cursor;
    private Context context;

    private MediaLibrary(Context context) {
        // Keeping the application context rather than the caller's means a short-lived context
        // passed in is not held for the life of this singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * Package-private; code outside app.media reaches the instance through
     * MediaLibraryProvider.get.
     */
    static MediaLibrary getInstance(Context context) {
        if (instance == null)
            instance = new MediaLibrary(context);

        return instance;
    }

    public ArrayList<Album> queryAlbums(Uri uri) {

        ArrayList<Album> albums = new ArrayList<>();
        // The same eleven columns are requested here, in queryAlbumsByArtist and in querySongs, so
        // the row-to-Song code below reads them the same way in all three.
        String[] projection = {MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.Audio.AudioColumns.DATE_ADDED, MediaStore.Audio.AudioColumns.DATE_MODIFIED};

        // The grouping below finds albums by id, not by adjacent rows, so this order only decides
        // the order of the returned album list, which follows each album's first track.
        String order = "LOWER (" + MediaStore.Audio.AudioColumns.ALBUM + ") ASC";
        // Keeps only rows the provider flags as music.
        String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";

        cursor = context.getContentResolver().query(uri,
                projection,
                selection,
                null,
                order);

        // album ids already turned into an Album entry
        ArrayList<String> ids = new ArrayList<>();
        // The query may return null, and moveToFirst is false for an empty result; in both cases
        // the method returns an empty list.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Song track = new Song();
                    track.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME)));
                    track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));

                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    track.setId(id);

                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                    track.setDuration(duration);

                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    track.setAlbum(title);

                    long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    Uri album_artwork_uri = Uri.withAppendedPath(Uri.parse("content://media/external/audio/albumart"),
                            String.valueOf(album_id));
                    track.setAlbumArtUri(album_artwork_uri);

                    String path = Uri.withAppendedPath(uri, String.valueOf(id)).toString();
                    track.setUri(path);

                    try {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor
                        // lacks the column; the catch then records 0 instead of failing the whole
                        // query.
                        long date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));
                        track.setDateAdded(date_added);
                    } catch (Exception e) {
                        e.printStackTrace();
                        track.setDateAdded(0L);
                    }

                    try {
                        long date_modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED));
                        track.setDateModified(date_modified);
                    } catch (Exception e) {
                        e.printStackTrace();
                        track.setDateModified(0L);
                    }

                    String track_file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    track.setFilePath(track_file_path);

                    File track_file = new File(track_file_path);
                    // File.length returns 0 when the file does not exist or cannot be read, so
                    // such a track gets size 0.
                    track.setSize(track_file.length());

                    String artist_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    track.setArtist(artist_name);

                    // The first track read for an album id supplies the album's name, artwork and
                    // artist; later tracks with the same id but another artist do not change them.
                    if (!ids.contains(String.valueOf(album_id))) {
                        ids.add(String.valueOf(album_id));
                        Album a = new Album(title, // album name
                                album_id, // album id
                                album_artwork_uri,
                                artist_name); // album artist name
                        a.addSong(track);
                        a.update();
                        albums.add(a);
                    } else {
                        // Ids are compared as decimal strings, which matches exactly when the
                        // longs are equal; each id is added to the list once, so one album
                        // matches. Rows with album ids 7, 7, 3 give two albums, the one with id 7
                        // holding two songs.
                        for (int i = 0; i < albums.size(); i++) {
                            if (String.valueOf(albums.get(i).getId()).equals(String.valueOf(album_id))) {
                                albums.get(i).addSong(track);
                                albums.get(i).update();
                            }
                        }
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        context.getExternalCacheDir();
        return albums;
    }

    /**
     * Returns albums whose tracks have the given artist name, compared without regard to case, so
     * "Ann" does not match "Joanna". The match is a SQL LIKE, so % and _ in the name act as
     * wildcards.
     */
    public ArrayList<Album> queryAlbumsByArtist(String artist, Uri uri) {

        ArrayList<Album> albums = new ArrayList<>();
        String[] projection = {MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.Audio.AudioColumns.DATE_ADDED, MediaStore.Audio.AudioColumns.DATE_MODIFIED};

        String order = "LOWER (" + MediaStore.Audio.AudioColumns.ARTIST + ") ASC";
        // The artist name is passed as a bound argument, not pasted into the SQL text; unlike
        // queryAlbums there is no IS_MUSIC filter, so non-music rows by the artist are included.
        String selection = MediaStore.Audio.AudioColumns.ARTIST + " like ? ";
        String[] selectionArgs = new String[]{artist};

        // Reassigns the shared cursor, which queryArtists relies on by calling this method once
        // per name, one after another.
        cursor = context.getContentResolver().query(uri,
                projection,
                selection,
                selectionArgs,
                order);

        // album ids already turned into an Album entry
        ArrayList<String> ids = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Song track = new Song();

                    track.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME)));
                    track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));

                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    track.setId(id);

                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                    track.setDuration(duration);

                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    track.setAlbum(title);

                    String path = Uri.withAppendedPath(uri, String.valueOf(id)).toString();
                    track.setUri(path);

                    try {
                        long date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));
                        track.setDateAdded(date_added);
                    } catch (Exception e) {
                        e.printStackTrace();
                        track.setDateAdded(0L);
                    }

                    try {
                        long date_modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED));
                        track.setDateModified(date_modified);
                    } catch (Exception e) {
                        e.printStackTrace();
                        track.setDateModified(0L);
                    }

                    long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    Uri album_artwork_uri = Uri.withAppendedPath(Uri.parse("content://media/external/audio/albumart"),
                            String.valueOf(album_id));
                    track.setAlbumArtUri(album_artwork_uri);

                    String track_file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    track.setFilePath(track_file_path);

                    File track_file = new File(track_file_path);
                    track.setSize(track_file.length());

                    String artist_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    track.setArtist(artist_name);

                    // Groups tracks into albums by id exactly as queryAlbums does, so albums come
                    // back in the order their first matching track was read.
                    if (!ids.contains(String.valueOf(album_id))) {
                        ids.add(String.valueOf(album_id));
                        Album a = new Album(title, // album name
                                album_id, // album id
                                album_artwork_uri,
                                artist_name); // album artist name
                        a.addSong(track);
                        a.update();
                        albums.add(a);
                    } else {
                        for (int i = 0; i < albums.size(); i++) {
                            if (String.valueOf(albums.get(i).getId()).equals(String.valueOf(album_id))) {
                                albums.get(i).addSong(track);
                                albums.get(i).update();
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        context.getExternalCacheDir();
        return albums;
    }

    public ArrayList<String> queryArtistNames(Uri uri) {
        ArrayList<String> artist_names = new ArrayList<>();
        // Only the ARTIST column is read below; the result is a list of names, not Artist objects.
        String[] projection = { MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ARTIST_ID,
                MediaStore.Audio.AudioColumns.ARTIST_KEY,
                MediaStore.Audio.AudioColumns.ARTIST
        };

        // Rows arrive sorted by lower-cased artist, so the distinct names come out in
        // case-insensitive alphabetical order.
        String order = "LOWER (" + MediaStore.Audio.AudioColumns.ARTIST + ") ASC";

        cursor = context.getContentResolver().query(uri,
                projection,
                MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0",
                null,
                order);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String artist_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    // The containment check is case-sensitive, so "Abba" and "ABBA" both stay;
                    // String.valueOf turns a null artist into the text "null", which is then kept
                    // as a name. Rows "A", "b", "A" give ["A", "b"].
                    if (!artist_names.contains(String.valueOf(artist_name))) {
                        artist_names.add(String.valueOf(artist_name));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return artist_names;
    }

    public ArrayList<Artist> queryArtists(ArrayList<String> artist_names, Uri uri) {
        ArrayList<Artist> artists = new ArrayList<>();

        // Runs one provider query per name, so n names cost n queries. Because the album lookup
        // matches with case-insensitive LIKE, names differing only in case each receive the albums
        // of both spellings.
        for (int i = 0; i < artist_names.size(); i++) {
            Artist artist = new Artist();
            ArrayList<Album> albums = queryAlbumsByArtist(artist_names.get(i), uri);
            artist.setAlbums(albums);
            artist.setName(artist_names.get(i));
            artists.add(artist);
        }

        return artists;
    }

    public ArrayList<Song> querySongs(Uri uri) {

        ArrayList<Song> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.Audio.AudioColumns.DATE_ADDED, MediaStore.Audio.AudioColumns.DATE_MODIFIED};

        // Sorted by lower-cased track title, so "apple" and "Apple" sort next to each other.
        String order = "LOWER (" + MediaStore.Audio.AudioColumns.TITLE + ") ASC";

        cursor = context.getContentResolver().query(uri,
                projection,
                MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0",
                null,
                order);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Song track = new Song();

                    track.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME)));
                    track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));

                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    track.setId(id);

                    String path = Uri.withAppendedPath(uri, String.valueOf(id)).toString();
                    track.setUri(path);

                    try {
                        long date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));
                        track.setDateAdded(date_added);
                    } catch (Exception e) {
                        e.printStackTrace();
                        track.setDateAdded(0L);
                    }

                    try {
                        long date_modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED));
                        track.setDateModified(date_modified);
                    } catch (Exception e) {
                        e.printStackTrace();
                        track.setDateModified(0L);
                    }

                    String track_file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    track.setFilePath(track_file_path);

                    File track_file = new File(track_file_path);
                    track.setSize(track_file.length());

                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    track.setAlbum(title);

                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                    track.setDuration(duration);

                    long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    Uri album_artwork_uri = Uri.withAppendedPath(Uri.parse("content://media/external/audio/albumart"),
                            String.valueOf(album_id));
                    track.setAlbumArtUri(album_artwork_uri);

                    String artist_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    track.setArtist(artist_name);

                    // Every row becomes its own Song with no grouping, so the list has one entry
                    // per music row.
                    songs.add(track);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        context.getExternalCacheDir();

        return songs;
    }

}
