package app.media.model;

import android.net.Uri;

import java.util.ArrayList;

/**
 * An album and its tracks, in the order they were added.
 */
public class Album {

    private final String name;
    private final long id;
    private Uri art;
    private final String artist;
    private final ArrayList<Song> songs = new ArrayList<>();

    public Album(String name, long id, Uri art, String artist) {
        this.name = name;
        this.id = id;
        this.art = art;
        this.artist = artist;
    }

    /**
     * Tracks are kept in insertion order with no duplicate check, so adding the same song twice
     * lists it twice.
     */
    public void addSong(Song song) {
        songs.add(song);
    }

    /** Takes the art of the first track when the album has none of its own. */
    public void update() {
        if (art == null && !songs.isEmpty()) {
            art = songs.get(0).getArt();
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getArt() {
        return art;
    }

    /**
     * Returns the album's own list, not a copy, so the caller's changes change the album.
     */
    public ArrayList<Song> getSongs() {
        return songs;
    }
}
