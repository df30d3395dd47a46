package com.garratro.saxplayer.player;

import android.content.Context;
import android.net.Uri;

import com.garratro.saxplayer.PlaybackState;
import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.garratro.saxplayer.media.VideoItem;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/**
 * The app's one player: an ExoPlayer queue built from PlaybackState.playlist. It keeps
 * PlaybackState.currentVideo and currentIndex on the entry that plays.
 */
public class PlayerController implements Player.Listener {

    private final Context context;
    private final SimpleExoPlayer player;
    private final PlaybackState state = PlaybackState.getInstance();
    /** The playlist as it was when the queue was built; queue index i plays queue.get(i). */
    private ArrayList<VideoItem> queue = new ArrayList<>();

    /**
     * Every new controller builds its own popup and replaces the one stored in PlaybackState.
     */
    public PlayerController(Context context) {
        this.context = context;
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(this);
        state.popupPlayer = new PopupPlayer(context, this);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Plays the playlist from the current video at position (ms); with paused set it only
     * prepares.
     */
    public void playFrom(long position, boolean paused) {
        // A selection handed over by "play selected" becomes the playlist.
        if (state.selectedVideos != null) {
            // The selection is consumed once. Later calls replay the playlist it became.
            state.playlist = state.selectedVideos;
            state.selectedVideos = null;
        }
        // This is a copy, so queue indexes stay valid for onMediaItemTransition even if the
        // playlist changes before the next playFrom.
        queue = new ArrayList<>(state.playlist);
        ArrayList<MediaItem> items = new ArrayList<>();
        for (VideoItem video : queue) items.add(MediaItem.fromUri(Uri.parse(video.getPath())));
        // indexOf gives -1 when the current video is not in the queue, and then playback starts at
        // the first entry.
        state.currentIndex = Math.max(0, queue.indexOf(state.currentVideo));
        player.setMediaItems(items, state.currentIndex, position);
        player.prepare();
        player.setPlayWhenReady(!paused);
    }

    /** The player screen took over: the popup window, if open, gives the player up to it. */
    public void onPlayerActivityStarted() {
        // This does nothing when the popup is not showing.
        state.popupPlayer.dismiss();
    }

    public void playNext() {
        // If the current video is not in the playlist, -1 + 1 = 0 and the first entry plays.
        moveTo(state.playlist.indexOf(state.currentVideo) + 1);
    }

    public void playPrevious() {
        // If the current video is not in the playlist, -1 - 1 = -2, which moveTo ignores.
        moveTo(state.playlist.indexOf(state.currentVideo) - 1);
    }

    private void moveTo(int index) {
        // Out-of-range moves, such as past either end, are ignored and playback stays as it is.
        if (index < 0 || index >= state.playlist.size()) return;
        state.currentVideo = state.playlist.get(index);
        playFrom(0, false);
    }

    public void togglePlayPause() {
        // This flips the requested state. isPlaying can be false while buffering even though play
        // was requested.
        player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Saved, so leaving the player screen keeps playing while it is on. */
    public void setBackgroundAudio(boolean enabled) {
        // This only stores the setting. Nothing here changes the player.
        PrefsHelper.getInstance(context).setBackgroundAudioEnabled(enabled);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Keeps currentIndex and currentVideo on the entry that plays, including automatic moves
        // to the next item. An index past the queue leaves them unchanged.
        int index = player.getCurrentWindowIndex();
        if (index >= queue.size()) return;
        state.currentIndex = index;
        state.currentVideo = queue.get(index);
    }
}
