package com.garratro.saxplayer;

import com.garratro.saxplayer.folders.FolderHolder;
import com.garratro.saxplayer.media.VideoItem;
import com.garratro.saxplayer.player.PlayerController;
import com.garratro.saxplayer.player.PopupPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/**
 * What the screens share about playback: the one player, the playlist and the current video, the
 * loaded videos and the folder/selection state. One instance for the whole app.
 */
public class PlaybackState {

    private static PlaybackState instance;

    public PlayerController player;
    public PopupPlayer popupPlayer;

    public FolderHolder currentFolder;
    public VideoItem currentVideo;
    public int currentIndex;
    /**
     * Starts as an empty list, never null at creation.
     */
    public ArrayList<VideoItem> playlist = new ArrayList<>();
    /**
     * Null until videos are loaded; search treats null as no results.
     */
    public ArrayList<VideoItem> videos;
    public ArrayList<VideoItem> selectedVideos;

    public boolean selectionMode;
    public long startPosition;
    public long position;
    public boolean needsRefresh;
    public boolean videosLoaded;
    public boolean pendingPlay;
    /** Set while the user drags the time bar, so the screen does not move the thumb meanwhile. */
    public boolean seeking;
    /** The video the popup window names; null names the current one. */
    public VideoItem playbackInfo;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized PlaybackState getInstance() {
        if (instance == null) instance = new PlaybackState();
        return instance;
    }

    public VideoItem getCurrent() {
        return currentVideo;
    }

    public SimpleExoPlayer getPlayer() {
        // Null until a screen has created the controller.
        return player == null ? null : player.getPlayer();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPopupMode() {
        return popupPlayer != null && popupPlayer.isShowing();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * These need player set, which BaseActivity.onCreate does. With a null player they throw.
     */
    public void playNext() {
        player.playNext();
    }

    public void playPrevious() {
        player.playPrevious();
    }

    public void togglePlayPause() {
        player.togglePlayPause();
    }

    public void enableBackgroundAudio() {
        player.setBackgroundAudio(true);
    }

    public void disableBackgroundAudio() {
        player.setBackgroundAudio(false);
    }
}
