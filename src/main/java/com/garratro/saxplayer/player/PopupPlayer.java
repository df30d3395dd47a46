package com.garratro.saxplayer.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garratro.saxplayer.PlaybackState;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.media.VideoItem;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * A small window over other apps showing the one player, so the video goes on where it was. Its
 * close button pauses playback and removes the window.
 */
public class PopupPlayer {

    private final Context context;
    private final PlayerController controller;
    private View window;

    public PopupPlayer(Context context, PlayerController controller) {
        this.context = context;
        this.controller = controller;
    }

    /** Opens the window for video (the current one when null); play resumes playback. */
    public void start(VideoItem video, boolean play) {
        // At most one window exists, because any open one is removed first.
        dismiss();
        if (video == null) video = PlaybackState.getInstance().currentVideo;
        // A throwaway parent is passed without attaching, so the root's layout width and height
        // become LayoutParams. With a null parent, getLayoutParams() below would be null.
        window = LayoutInflater.from(context).inflate(R.layout.popup_player, new FrameLayout(context), false);
        ((PlayerView) window.findViewById(R.id.popup_player_view)).setPlayer(controller.getPlayer());
        ((TextView) window.findViewById(R.id.popup_title)).setText(video == null ? null : video.getTitle());
        // Close pauses before removing the window, so playback does not go on unseen.
        window.findViewById(R.id.popup_close).setOnClickListener(v -> {
            controller.getPlayer().pause();
            dismiss();
        });
        // An overlay window needs the draw-over-other-apps permission, or addView fails.
        // FLAG_NOT_FOCUSABLE leaves key input to whatever is beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                window.getLayoutParams().width, window.getLayoutParams().height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pinned to the top corner on the end side, which is the right side in left-to-right
        // layouts.
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(window, params);
        // With play false, the player keeps whatever play/pause state it had.
        if (play) controller.getPlayer().play();
    }

    public boolean isShowing() {
        return window != null;
    }

    /** Removes the window; the player keeps its state. */
    public void dismiss() {
        // Safe to call repeatedly. Calls after the first do nothing.
        if (window == null) return;
        ((PlayerView) window.findViewById(R.id.popup_player_view)).setPlayer(null);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(window);
        window = null;
    }
}
