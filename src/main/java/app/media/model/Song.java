/*
 * Holds one audio track's media-store fields, filled one at a time through setters and read back
 * through getters. The class implements Serializable, so every field is a primitive or a String.
 * The album art is kept as a String and turned back into a Uri on each read. An Album with no art
 * of its own takes this value from its first track.
 */
package app.media.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * One audio track as read from the media store; serializable, so a screen can keep it in its state.
 */
public class Song implements Serializable {

    private long id;
    private String title;
    private String displayName;
    private String artist;
    private String album;
    private String uri;
    private String filePath;
    /**
     * Kept as a String rather than a Uri so the object stays serializable; android.net.Uri is
     * Parcelable, not Serializable.
     */
    private String albumArtUri;
    private long duration;
    private long size;
    private long dateAdded;
    private long dateModified;

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the display name set through setDisplayName, not a name taken from the file path.
     */
    public String getFileName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Parses a new Uri on each call and returns null when no art was set.
     */
    public Uri getArt() {
        return albumArtUri == null ? null : Uri.parse(albumArtUri);
    }

    /**
     * A null Uri is stored as null, so getArt later returns null rather than parsing an empty
     * string.
     */
    public void setAlbumArtUri(Uri albumArtUri) {
        this.albumArtUri = albumArtUri == null ? null : albumArtUri.toString();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Seconds since the epoch, as the media store keeps it. */
    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    /** Seconds since the epoch, as the media store keeps it. */
    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }
}
