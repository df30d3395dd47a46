/*
 * Holds one video's path and its display strings, with a numeric score and two selection flags.
 * The name and the folder name are worked out from the path each time they are asked for. The
 * fields without a setter are package-private, so code in this package fills them directly.
 */
package com.garratro.saxplayer.media;

import java.io.File;

/**
 * One video of the media store; the Strings are ready for display, the score is the size in bytes.
 */
public class VideoItem {
    String path, title, duration, dateAdded, size, resolution;
    /**
     * Stores the size in bytes as a number, since the size field above is only display text.
     */
    long score;
    private boolean selected, longClicked;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /**
     * The last part of the path, so /a/b/clip.mp4 gives clip.mp4.
     */
    public String getName() { return new File(path).getName(); }
    public String getDuration() { return duration; }
    public String getDateAdded() { return dateAdded; }
    public String getSize() { return size; }
    /**
     * The name of the parent folder, so /a/b/clip.mp4 gives b.
     */
    public String getFolderName() { return new File(path).getParentFile().getName(); }
    public String getResolution() { return resolution; }
    public long getScore() { return score; }
    /**
     * The selected and long-clicked flags hold list state only and never change the file.
     */
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isLongClicked() { return longClicked; }
    public void setLongClicked(boolean longClicked) { this.longClicked = longClicked; }
}
