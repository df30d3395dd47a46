package com.garratro.saxplayer.folders;

import com.garratro.saxplayer.media.VideoItem;

import java.util.ArrayList;

/**
 * A folder holding videos: its name, its path and the videos found in it.
 */
public class FolderHolder {
    private final String name, path;
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public FolderHolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    /**
     * Returns the holder's own list; setVideos keeps the given list without copying.
     */
    public ArrayList<VideoItem> getVideos() { return videos; }
    public void setVideos(ArrayList<VideoItem> videos) { this.videos = videos; }
}
