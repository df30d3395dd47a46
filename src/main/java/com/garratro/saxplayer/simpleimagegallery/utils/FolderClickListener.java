package com.garratro.saxplayer.simpleimagegallery.utils;

import java.util.ArrayList;

/**
 * Taps from the folder list and the image grid.
 */
public interface FolderClickListener {
    /**
     * path and name are the tapped folder's FolderItem values.
     */
    void onFolderClick(String path, String name);

    /**
     * position indexes images, and imageHolder is the tapped cell with its transition view.
     */
    void onImageClick(ImageHolder imageHolder, int position, ArrayList<ImageItem> images);
}
