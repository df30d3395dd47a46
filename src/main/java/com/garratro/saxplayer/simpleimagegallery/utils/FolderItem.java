package com.garratro.saxplayer.simpleimagegallery.utils;

/**
 * One image folder: its path, name, the image shown as its thumbnail and how many images it has.
 */
public class FolderItem {
    private String path;
    private String name;
    private String imagePath;
    /**
     * Starts at 0. Each image found in the folder adds one through updateCount.
     */
    private int count = 0;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getCount() {
        return count;
    }

    /**
     * Counts one more image in this folder.
     */
    public void updateCount() {
        count++;
    }
}
