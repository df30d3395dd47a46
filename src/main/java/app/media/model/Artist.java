package app.media.model;

import java.util.ArrayList;

/**
 * An artist and the albums holding their tracks.
 */
public class Artist {

    private String name;
    private ArrayList<Album> albums = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<Album> albums) {
        // Keeps the given list itself, not a copy. getSongCount walks it, so it must not be null.
        this.albums = albums;
    }

    /** The number of tracks over all of the artist's albums. */
    public int getSongCount() {
        int count = 0;
        // An artist with no albums counts 0.
        for (Album album : albums) {
            count += album.getSongs().size();
        }
        return count;
    }
}
