/*
 * Receives a video load's result: the list, or the exception.
 */
package com.garratro.saxplayer.media;

import java.util.ArrayList;

public interface VideoLoadCallback {
    void onLoaded(ArrayList<VideoItem> videos);

    void onError(Exception e);
}
