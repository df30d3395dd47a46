package com.garratro.saxplayer.simpleimagegallery.utils;

/**
 * One image: its display name, file path and size as read from the media store.
 */
public class ImageItem {
    /**
     * size is kept as text, already formatted for display.
     */
    private String name;
    private String path;
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
