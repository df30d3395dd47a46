/*
 * Full-screen video screen built around the PlaybackState singleton, which owns the player,
 * playlist, current video and seeking flag; this activity reads and drives that object. onCreate
 * sets the layout and toolbar, then initPlayer binds the player to the views and initViews wires
 * the buttons, seekbars and preview time bar. A Runnable posted on the control container every 500
 * ms hides idle controls after 3 s and copies controller state into the UI: the play/pause icon,
 * title, duration, position and playlist scroll. onPause removes that Runnable and onResume posts
 * it again.
 */
package com.garratro.saxplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.rubensousa.previewseekbar.PreviewBar;
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garratro.saxplayer.adapters.PlaylistAdapter;
import com.garratro.saxplayer.customizeUI.PlayPauseDrawable;
import com.garratro.saxplayer.customizeUI.WrapContentLinearLayoutManager;
import com.garratro.saxplayer.kxUtil.AppUtils;
import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.garratro.saxplayer.media.VideoItem;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Screen that plays the controller's current video under its own overlay controls; while the user
 * scrubs, the controller's seeking flag keeps the poller from moving the time bar.
 */
public class PlayVideoActivity extends AppCompatActivity implements PreviewBar.OnScrubListener {


    /**
     * expandableLayout holds the extra control row opened by the expand button; playlistLayout
     * holds the playlist panel toggled from the menu and the close button.
     */
    private ExpandableLayout expandableLayout, playlistLayout;


    /**
     * Showing the volume region hides the brightness region and the reverse, and both hide with
     * the controller. The skip regions hold the 10 s buttons and are visible only in landscape.
     */
    RelativeLayout volumeRegion, brightnessRegion, skipNextRegion, skipPreRegion;
    SeekBar volumeSeekBar, brightnessSeekBar;
    MaterialIconView volumeButton, brightnessButton, lockButton, resizeButton, enableAllControlsButton, repeatModeButton,
            popupButton, rotationButton, bgAudioButton, expandControlButton, skipNextButton,
            skipPreButton, skipNextTenButton, skipPreTenButton, closeListButton;
    /**
     * Rebuilt by loadPreview for each scrub position to pick the frame Glide extracts.
     */
    RequestOptions thumbOptions;
    ImageView previewImageView;
    /**
     * An AspectRatioFrameLayout resize mode; onCreate sets it to FIT before initPlayer applies it,
     * then onResizeClick cycles it.
     */
    int resizeMode;
    FloatingActionButton playPauseButton;
    RelativeLayout allControlContainer;
    Toolbar toolbar;
    private PlayerView playerView;
    PlaylistAdapter playlistAdapter;
    RecyclerView playlistView;
    FrameLayout previewFrameLayout;
    /**
     * The play/pause button keeps this one drawable, and only its shape is switched between play
     * and pause.
     */
    PlayPauseDrawable playPauseDrawable = new PlayPauseDrawable();
    /**
     * Wall-clock ms of the last user action; the poller hides the controls once more than 3000 ms
     * have passed since it.
     */
    private long lastInteractionTime;
    /**
     * The 500 ms poller created in initViews; kept so onPause can remove it and onResume can post
     * it again.
     */
    Runnable updateRunnable;
    /**
     * Last playing state seen by the poller; the icon is changed only when the player's state
     * differs from it.
     */
    private boolean wasPlaying = false;

    /**
     * Compared by reference with the controller's current video; a fresh instance cannot match, so
     * the first poll in STATE_READY loads the title and duration.
     */
    private VideoItem currentVideo = new VideoItem();
    /**
     * Starts outside the 0-based playlist range; initViews and the poller copy the controller's
     * index whenever it differs and scroll the list only to in-range values.
     */
    private int currentIndex = -999;

    /**
     * When true the controller stays hidden and taps reveal only the unlock button.
     */
    boolean locked = false;
    /**
     * Set by finishAndSave so the onStop that follows finish leaves playback running for the popup
     * player; onStop clears it.
     */
    boolean skipStop = false;

    /**
     * Request code for the overlay settings screen, matched in onActivityResult.
     */
    int overlayRequestCode = 1;

    /**
     * Set in initPlayer; its visibility listener drives the toolbar and system bar visibility.
     */
    PlayerControlView playerControlView;
    /**
     * Bound in initViews; shows the playback position and loads frame previews while scrubbing.
     */
    PreviewTimeBar previewTimeBar;


    /**
     * Process-wide controller shared with the popup player; getPlayer may return null, which
     * several methods check.
     */
    PlaybackState playbackState = PlaybackState.getInstance();


    /**
     * Seeks 10 000 ms back, clamped at the start: at 4 000 ms the target of -6 000 becomes 0.
     */
    private void skipBackTen(View v) {
        long pos = playbackState.getPlayer().getCurrentPosition();
        long target = pos - 10 * 1000;
        if (target < 0) {
            target = 0;
        }
        playbackState.getPlayer().seekTo(target);
    }

    /**
     * Seeks 10 000 ms ahead only when the target is before the duration: at 95 000 ms of 100 000
     * the target of 105 000 fails the check and playback stays where it is.
     */
    private void skipForwardTen(View v) {
        long pos = playbackState.getPlayer().getCurrentPosition();
        long duration = playbackState.getPlayer().getDuration();
        long target = pos + 10 * 1000;
        if (target < duration) {
            playbackState.getPlayer().seekTo(target);
        }
    }

    /**
     * Playlist navigation is left to the controller; the poller later picks up the new video,
     * title and index.
     */
    private void skipNext(View v) {
        playbackState.playNext();
    }

    private void skipPrevious(View v) {
        playbackState.playPrevious();
    }

    /**
     * Enters locked mode rather than toggling it; exitAllControlsMode, bound to the unlock button,
     * is the way back. Returns early if initViews stopped before finding these views.
     */
    private void toggleLock(View v) {

        if (allControlContainer == null || enableAllControlsButton == null) return;
        locked = true;

        if (playerControlView != null) {
            playerControlView.hide();
        }

        enableAllControlsButton.setVisibility(View.VISIBLE);

        // Lock to the current orientation
        int orientation = getOrientation();

        // The sensor variants keep the current orientation but still allow both sides of it, such
        // as either landscape direction. An undefined orientation leaves the request unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Passing the requested value also stores it in preferences, so the locked orientation is
        // restored on the next start.
        updateRotationIcon(getRequestedOrientation());
    }


    /**
     * Taps on the control container go through showControls, so in locked mode only the unlock
     * button appears.
     */
    private void onScreenTap(View v) {
        showControls();
    }


    /**
     * Cycles REPEAT_ALL, REPEAT_ONE, REPEAT_OFF, then shuffle, then back to REPEAT_ALL. Shuffle is
     * entered with repeat left at OFF, and leaving shuffle sets ALL, so the cycle has four states;
     * updateRepeatIcon maps the same states to icons.
     */
    private void cycleRepeatMode(View v) {

        if (playbackState.getPlayer().getShuffleModeEnabled()) {
            playbackState.getPlayer().setShuffleModeEnabled(false);
            playbackState.getPlayer().setRepeatMode(Player.REPEAT_MODE_ALL);
            repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);
        } else {
            int mode = playbackState.getPlayer().getRepeatMode();

            if (mode == Player.REPEAT_MODE_ALL) {
                playbackState.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);
            } else if (mode == Player.REPEAT_MODE_ONE) {
                playbackState.getPlayer().setRepeatMode(Player.REPEAT_MODE_OFF);
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);

            } else {
                playbackState.getPlayer().setShuffleModeEnabled(true);
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE);
            }
        }
    }

    /**
     * Only flips the panel, so if it is already collapsed this expands it.
     */
    private void closePlaylist(View v) {
        if (playlistLayout != null) {
            playlistLayout.toggle();
        }
    }


    /**
     * Toggles the controller's background-audio state (the controller saves it); the button is
     * green while it is on.
     */
    private void toggleBgAudio(View v) {
        if (PrefsHelper.getInstance(this).isBackgroundAudioEnabled()) {
            playbackState.disableBackgroundAudio();
        } else {
            playbackState.enableBackgroundAudio();
        }
        PrefsHelper.getInstance(this).setBackgroundAudioEnabled(PrefsHelper.getInstance(this).isBackgroundAudioEnabled());
        bgAudioButton.setColor(PrefsHelper.getInstance(this).isBackgroundAudioEnabled() ? Color.GREEN : Color.WHITE);
    }

    /**
     * Cycles portrait, landscape, auto rotation (full sensor), then portrait again. Any other
     * requested value, such as unspecified, is left as it is, though updateRotationIcon still
     * stores it.
     */
    private void toggleRotation(View v) {

        int current = getRequestedOrientation();

        if (current == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || current == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else if (current == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || current == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        } else if (current == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                || current == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {

            // If currently Auto, switch to Portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        updateRotationIcon(getRequestedOrientation());
    }

    private void showBrightnessRegion(View v) {
        if (brightnessRegion != null) {
            brightnessRegion.setVisibility(View.VISIBLE);
        }
        if (volumeRegion != null) {
            volumeRegion.setVisibility(View.GONE);
        }
        // Refreshing the interaction time keeps the poller from hiding the region right after it
        // opens; showVolumeRegion does the same.
        updateLastInteraction();
    }


    private void showVolumeRegion(View v) {
        if (volumeRegion != null) {
            volumeRegion.setVisibility(View.VISIBLE);
        }
        if (brightnessRegion != null) {
            brightnessRegion.setVisibility(View.GONE);
        }
        updateLastInteraction();
    }

    /**
     * The popup starts only through checkOverlayPermission, which opens the settings screen when
     * the permission is missing.
     */
    private void requestOverlayPermission(View v) {
        checkOverlayPermission(this, true);
    }

    private void toggleExpandControl(View v) {
        // The time is refreshed first so the 3 s idle hide does not fire during the expansion.
        updateLastInteraction();
        if (expandableLayout != null) {
            expandableLayout.toggle();
        }
    }


    /**
     * Follows the expansion fraction: 0 leaves the arrow at 0 degrees, 0.5 turns it to 90 and full
     * expansion to 180. The state argument is not used.
     */
    private void rotateExpandIcon(float expansionFraction, int state) {
        expandControlButton.setRotation(expansionFraction * 180);
    }


    /**
     * Takes a 0 to 100 seekbar value and sets it as this window's brightness override, leaving the
     * system setting unchanged: 80 becomes 0.8, and any value at or below 5 becomes 0.05 so the
     * screen never goes dark.
     */
    private void setScreenBrightness(int brightness) {

        // Keep a minimum brightness of 5%
        if (brightness <= 5) {
            brightness = 5;
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = brightness / 100f;
        // The changed attributes must be set back on the window to take effect.
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Called by the controller view. The toolbar, system bars and the volume and brightness
     * regions follow its visibility, so the video goes immersive when the controls hide.
     */
    private void onControllerVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
            toolbar.setVisibility(View.GONE);
            hideSystemUi();
            if (volumeRegion != null) {
                volumeRegion.setVisibility(View.GONE);
            }
            if (brightnessRegion != null) {
                brightnessRegion.setVisibility(View.GONE);
            }
        }
        if (visibility == View.VISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
            // Refreshing the time here keeps the poller from hiding the controller right after it
            // was shown.
            updateLastInteraction();
            showSystemUi();
        }
    }

    /**
     * Builds a one-off dialog from content_video_info; every value comes from the VideoItem except
     * the format, which AppUtils derives from the path.
     */
    private void showVideoInfo(VideoItem currentVideo) {
        // Video Info

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The root is null because the dialog provides the parent once the view is set on the
        // builder.
        View view = getLayoutInflater().inflate(R.layout.content_video_info, null);
        ((TextView) view.findViewById(R.id.txtVideoTitle)).setText(currentVideo.getTitle());
        ((TextView) view.findViewById(R.id.txtLocation_value)).setText(currentVideo.getPath());
        ((TextView) view.findViewById(R.id.txtFormat_value)).setText(AppUtils.getFormat(currentVideo.getPath()));
        ((TextView) view.findViewById(R.id.txtDuration_value)).setText(currentVideo.getDuration());
        ((TextView) view.findViewById(R.id.txtDateAdded_value)).setText(currentVideo.getDateAdded());
        ((TextView) view.findViewById(R.id.txtFileSize_value)).setText(currentVideo.getSize());
        ((TextView) view.findViewById(R.id.txResolution_value)).setText(currentVideo.getResolution());
        builder.setView(view);
        builder.create().show();
    }

    private void updateLastInteraction() {
        lastInteractionTime = System.currentTimeMillis();
    }

    /**
     * A tap on the controller itself hides it, while a tap on the container shows it through
     * onScreenTap.
     */
    private void onControlsClick(View v) {
        playerControlView.hide();
    }


    /**
     * The 10 s skip regions appear only in landscape. The end margins are 10 dp in portrait and 50
     * dp in landscape; for example, at density 2.75 the margins become 27 px and 137 px.
     */
    private void updateLayoutForOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {


            if (skipPreRegion != null) {
                skipPreRegion.setVisibility(View.GONE);
            }
            if (skipNextRegion != null) {
                skipNextRegion.setVisibility(View.GONE);
            }

            if (toolbar != null) {
                ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).setMarginEnd((int) (getDensity() * 10));
            }

            if (expandControlButton != null) {
                ((ViewGroup.MarginLayoutParams) expandControlButton.getLayoutParams()).setMarginEnd((int) (getDensity() * 10));
            }

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape mode
            if (toolbar != null) {
                ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).setMarginEnd((int) (getDensity() * 50));
            }

            if (expandControlButton != null) {
                ((ViewGroup.MarginLayoutParams) expandControlButton.getLayoutParams()).setMarginEnd((int) (getDensity() * 50));
            }


            if (skipPreRegion != null) {
                skipPreRegion.setVisibility(View.VISIBLE);
            }

            if (skipNextRegion != null) {
                skipNextRegion.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The system setting is on a 0 to 255 scale and is scaled to the seekbar's 0 to 100. If the
     * setting is missing, 70 is returned.
     */
    private int getScreenBrightness() {
        int value = 70;
        try {
            // Integer division truncates: a system value of 128 gives 12800 / 255 = 50, and 255
            // gives 100.
            value = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS
            ) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    private void releaseResources() {
    }


    /**
     * Reads the current configuration, not the requested orientation, so it reports whether the
     * screen is actually in landscape or portrait.
     */
    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Shuffle takes precedence over the repeat mode, matching cycleRepeatMode; any mode other than
     * OFF or ONE shows the plain repeat icon.
     */
    private void updateRepeatIcon() {
        if (playbackState.getPlayer() == null) return;
        if (playbackState.getPlayer().getShuffleModeEnabled()) {
            repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE);
        } else {

            if (playbackState.getPlayer().getRepeatMode() == Player.REPEAT_MODE_OFF) {
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);
            } else if (playbackState.getPlayer().getRepeatMode() == Player.REPEAT_MODE_ONE) {
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);
            } else {
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);
            }
        }
    }

    /**
     * Pixels per dp, used to turn the dp margins into pixels.
     */
    private float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Applies the orientation, and updateRotationIcon stores it.
     */
    private void setOrientationAndIcon(int targetOrientation) {
        setRequestedOrientation(targetOrientation);
        updateRotationIcon(targetOrientation);
    }


    /**
     * Returns the music stream's top volume step, raised to at least 1, or -1 if the query throws.
     * Without an AudioManager max stays 0 and becomes 1.
     */
    private int getMaxVolume() {
        int max = 0;

        // Media volume
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {

            if (audioManager != null) {

                max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (Throwable t) {
            t.printStackTrace();

            return -1;
        }

        // Never report a maximum below 1
        if (max < 1) {
            max = 1;
        }

        return max;
    }

    /**
     * Records an interaction first so the poller waits a full 3 s before hiding again. In locked
     * mode only the unlock button appears.
     */
    private void showControls() {
        updateLastInteraction();
        if (!locked) {
            if (playerControlView != null) {
                playerControlView.show();
            }
        } else {
            if (enableAllControlsButton != null) {
                enableAllControlsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the music stream's current step, or 0 without an AudioManager; it uses the same
     * scale as getMaxVolume, so it fits the volume seekbar.
     */
    private int getCurrentVolume() {
        int current = 0;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return current;
    }

    /**
     * Called by the poller after 3 s idle. When unlocked it hides the controller and both side
     * regions. When locked the controller is already hidden, so only the unlock button goes away.
     */
    private void hideControls() {
        if (!locked) {
            if (playerControlView != null) {
                playerControlView.hide();
            }
            if (volumeRegion != null) {
                volumeRegion.setVisibility(View.GONE);
            }
            if (brightnessRegion != null) {
                brightnessRegion.setVisibility(View.GONE);
            }
        } else {
            if (enableAllControlsButton != null) {
                enableAllControlsButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The LAYOUT_ flags stay set so the content stays laid out behind the bars and does not jump
     * when they reappear.
     */
    private void showSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void hideSystemUi() {
        // FULLSCREEN hides the status bar and HIDE_NAVIGATION hides the navigation bar; IMMERSIVE
        // keeps them hidden through touches until the user swipes from an edge.
        View decorView = getWindow().getDecorView();
        // Navigation bar is hidden
        // Status bar is hidden
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Finds and wires every control. Without a player it stops right after finding the repeat
     * button and leaves the other view fields null, which is why many methods check them. The
     * poller is posted before playlistView is found, and its first run comes 500 ms later.
     */
    private void initViews() {
        repeatModeButton = findViewById(R.id.btn_repeatMode);
        if (playbackState.getPlayer() == null) return;
        updateRepeatIcon();
        repeatModeButton.setOnClickListener(this::cycleRepeatMode);

        bgAudioButton = findViewById(R.id.btn_bgAudio);
        bgAudioButton.setColor(PrefsHelper.getInstance(this).isBackgroundAudioEnabled() ? Color.GREEN : Color.WHITE);
        bgAudioButton.setOnClickListener(this::toggleBgAudio);

        rotationButton = findViewById(R.id.btn_btnRotation);
        rotationButton.setOnClickListener(this::toggleRotation);
        // Restores the saved orientation; updateRotationIcon writes the same value back.
        setOrientationAndIcon(PrefsHelper.getInstance(this).getScreenOrientation());

        brightnessSeekBar = findViewById(R.id.seekBar_brightness);
        // The brightness seekbar works in percent, matching getScreenBrightness and
        // setScreenBrightness.
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setProgress(getScreenBrightness());
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the brightness; the setProgress call above fires this
                // with fromUser false and is ignored.
                if (fromUser) {
                    updateLastInteraction();
                    setScreenBrightness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeSeekBar = findViewById(R.id.seekBar_volume);
        if (getMaxVolume() >= -1) {
            // The volume seekbar uses the stream's own steps, so each seekbar position is one
            // volume step.
            volumeSeekBar.setMax(getMaxVolume());
            volumeSeekBar.setProgress(getCurrentVolume());
        }
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume, so the initial setProgress does not set it.
                if (fromUser) {
                    setMediaVolume(progress);
                    updateLastInteraction();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightnessButton = findViewById(R.id.btnBrightness);
        brightnessButton.setOnClickListener(this::showBrightnessRegion);

        volumeButton = findViewById(R.id.btnVolumes);
        volumeButton.setOnClickListener(this::showVolumeRegion);

        popupButton = findViewById(R.id.btn_popup);
        popupButton.setOnClickListener(this::requestOverlayPermission);


        expandControlButton = findViewById(R.id.btn_btnExpandControl);
        expandControlButton.setOnClickListener(this::toggleExpandControl);
        expandableLayout = findViewById(R.id.expandable_layout);
        expandableLayout.setOnExpansionUpdateListener(this::rotateExpandIcon);
        volumeRegion = findViewById(R.id.region_volume);
        brightnessRegion = findViewById(R.id.region_brightness);
        enableAllControlsButton = findViewById(R.id.btnEnableAllControl);
        enableAllControlsButton.setOnClickListener(this::exitAllControlsMode);

        skipPreRegion = findViewById(R.id.layout_skip_pre_10s);
        skipNextRegion = findViewById(R.id.layout_skip_next_10s);

        previewFrameLayout = findViewById(R.id.previewFrameLayout);
        previewImageView = findViewById(R.id.preImageView);

        previewTimeBar = findViewById(R.id.previewTimebar);
        // Scrub start marks the controller as seeking so the poller stops overwriting the bar's
        // position. On release the player seeks to the chosen position and the flag is cleared.
        previewTimeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                updateLastInteraction();
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                playbackState.getPlayer().seekTo(position);
                // The bar is set to the same position so it stays there until the next poll reads
                // the player.
                previewTimeBar.setPosition(position);
                playbackState.seeking = false;
                updateLastInteraction();
            }

            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                playbackState.seeking = true;
                updateLastInteraction();
            }
        });
        // Called with the scrub position to load that frame into the preview image.
        previewTimeBar.setPreviewLoader((currentPosition, max) -> loadPreview(currentPosition, max));
        previewTimeBar.addOnScrubListener(this);

        playPauseButton = findViewById(R.id.btnPlayPause);
        playPauseButton.setImageDrawable(playPauseDrawable);
        // The first icon matches the player's state; after that the poller changes it only when
        // the playing state changes.
        if (playbackState.getPlayer().isPlaying()) {
            playPauseDrawable.showPause(true);
        } else {
            playPauseDrawable.showPlay(true);
        }
        playPauseButton.setOnClickListener(this::onPlayPauseClick);

        resizeButton = findViewById(R.id.btnResize);
        resizeButton.setOnClickListener(this::onResizeClick);

        skipPreTenButton = findViewById(R.id.btn_skip_pre_10s);
        skipPreTenButton.setOnClickListener(this::skipBackTen);

        skipNextTenButton = findViewById(R.id.btn_skip_next_10s);
        skipNextTenButton.setOnClickListener(this::skipForwardTen);

        skipNextButton = findViewById(R.id.btn_skip_next);
        skipNextButton.setOnClickListener(this::skipNext);

        skipPreButton = findViewById(R.id.btn_skip_pre);
        skipPreButton.setOnClickListener(this::skipPrevious);

        lockButton = findViewById(R.id.btnLock);
        lockButton.setOnClickListener(this::toggleLock);

        allControlContainer = findViewById(R.id.layout_all_control_container);

        // Each tick first checks how long the user has been idle, then syncs the UI with the
        // controller.
        allControlContainer.postDelayed(updateRunnable = new Runnable() {
            @Override
            public void run() {

                // While the user stays idle past 3000 ms, hideControls runs again on every tick.
                if (System.currentTimeMillis() - lastInteractionTime > 3000) {
                    // Not Interacted with for more than 3 seconds - hide controls
                    hideControls();
                }

                // Reposted before the null check so polling continues while no player is set.
                allControlContainer.postDelayed(this, 500);


                if (playbackState.getPlayer() == null) return;

                // A play/pause change also refreshes the toolbar title.
                if (playbackState.getPlayer().isPlaying() != wasPlaying) {
                    wasPlaying = playbackState.getPlayer().isPlaying();

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(playbackState.currentVideo.getTitle());
                    }

                    if (wasPlaying) {
                        playPauseDrawable.showPause(false);
                    } else {
                        playPauseDrawable.showPlay(false);
                    }

                }

                if (previewTimeBar != null) {
                    // Waiting for STATE_READY means the duration is known when it is given to the
                    // time bar.
                    if (currentVideo != playbackState.currentVideo && playbackState.getPlayer().getPlaybackState() == Player.STATE_READY) {
                        // Video changed

                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(playbackState.currentVideo.getTitle());
                        }

                        currentVideo = playbackState.currentVideo;
                        previewTimeBar.setDuration(playbackState.getPlayer().getDuration());
                    } else {
                        // Position updates stop while the user scrubs, so the thumb follows the
                        // finger.
                        if (!playbackState.seeking) {
                            previewTimeBar.setPosition(playbackState.getPlayer().getCurrentPosition());
                        }
                    }
                }

                // Scrolls the playlist to the controller's current item once per change, skipping
                // indexes outside the list such as negatives.
                if (currentIndex != playbackState.getCurrentIndex()) {
                    currentIndex = playbackState.getCurrentIndex();
                    if (currentIndex >= 0 && currentIndex < playbackState.playlist.size()) {
                        playlistView.scrollToPosition(currentIndex);
                    }
                }


            }
        }, 500);
        allControlContainer.setOnClickListener(this::onScreenTap);

        playlistView = findViewById(R.id.recyclerView_playlist);
        playlistView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        playlistAdapter = new PlaylistAdapter(this);
        playlistView.setAdapter(playlistAdapter);
        // The adapter shows the controller's playlist.
        playlistAdapter.setItems(playbackState.playlist);

        // The same scroll as in the poller, done now so the list opens at the current item without
        // waiting for the first tick.
        if (currentIndex != playbackState.getCurrentIndex()) {
            currentIndex = playbackState.getCurrentIndex();
            if (currentIndex >= 0 && currentIndex < playbackState.playlist.size()) {
                playlistView.scrollToPosition(currentIndex);
            }
        }


        playlistLayout = findViewById(R.id.expandable_recyclerView_layout);

        closeListButton = findViewById(R.id.btn_CloseList);
        closeListButton.setOnClickListener(this::closePlaylist);


        // Applies the orientation layout once at start; onConfigurationChanged handles later
        // changes.
        updateLayoutForOrientation(getOrientation());

    }

    // update icon based on current rotation state
    private void updateRotationIcon(int requestedOrientation) {
        // Picks an icon for each of the three orientation groups, but the value is stored below
        // even when the button is missing or the value matches no case.
        if (rotationButton != null) {
            switch (requestedOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    rotationButton.setIcon(MaterialDrawableBuilder.IconValue.PHONE_ROTATE_LANDSCAPE);
                    break;

                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    rotationButton.setIcon(MaterialDrawableBuilder.IconValue.PHONE_ROTATE_PORTRAIT);
                    break;

                case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                    rotationButton.setIcon(MaterialDrawableBuilder.IconValue.SCREEN_ROTATION);
                    break;
            }
        }

        PrefsHelper.getInstance(this).setScreenOrientation(requestedOrientation);

    }


    /**
     * The controller view gets the player even when it is null; the player view is bound only when
     * a player exists. resizeMode must be set before this runs.
     */
    private void initPlayer() {
        playerControlView = findViewById(R.id.player_control_view);

        playerControlView.addVisibilityListener(this::onControllerVisibilityChanged);
        playerControlView.setOnClickListener(this::onControlsClick);

        playerControlView.setPlayer(playbackState.getPlayer());

        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();
        if (playbackState.getPlayer() == null) return;
        playerView.setPlayer(playbackState.getPlayer());
        playerView.setResizeMode(resizeMode);
    }

    /**
     * Undoes toggleLock, but switches to auto rotation and stores that instead of returning to the
     * orientation used before the lock.
     */
    private void exitAllControlsMode(View v) {
        enableAllControlsButton.setVisibility(View.GONE);
        locked = false;
        showControls();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        updateRotationIcon(getRequestedOrientation());
    }

    /**
     * Glide's frame option takes microseconds, so the ms position is multiplied by 1000: 12 500 ms
     * becomes 12 500 000 µs. SIZE_ORIGINAL loads the frame at the video's full resolution.
     */
    private void loadPreview(long currentPosition, long max) {

        if (previewImageView != null) {
            thumbOptions = new RequestOptions().frame(currentPosition * 1000);
        }

        Glide.with(this)
                .load(playbackState.currentVideo.getPath()).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .apply(thumbOptions).into(previewImageView);
    }

    /**
     * wasPlaying is set to the new state ahead of the toggle, so the poller does not replay the
     * icon animation for this change; the icon shows the new state.
     */
    private void onPlayPauseClick(View v) {
        updateLastInteraction();
        if (playbackState.getPlayer() == null) return;
        wasPlaying = !playbackState.getPlayer().isPlaying();
        playbackState.togglePlayPause();
        if (wasPlaying) playPauseDrawable.showPause(true);
        else playPauseDrawable.showPlay(true);
    }

    /**
     * Steps through AspectRatioFrameLayout's modes in constant order from FIT up to ZOOM, then
     * wraps back to FIT; this relies on the mode constants being consecutive.
     */
    private void onResizeClick(View v) {
        updateLastInteraction();
        resizeMode++;
        if (resizeMode > AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        }
        playerView.setResizeMode(resizeMode);
    }


    /**
     * The toolbar's up arrow acts like back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }

    @Override
    public void onScrubStart(PreviewBar bar) {
    }

    @Override
    public void onScrubStop(PreviewBar bar) {

    }

    @Override
    public void onScrubMove(PreviewBar bar, int percent, boolean fromUser) {

    }

    /**
     * Moves one step toward the target, then sets the exact target step; flags of 0 keep the
     * system volume panel hidden. Going from 7 to 10 raises once to 8, then sets 10. Exceptions
     * from either call are ignored.
     */
    public void setMediaVolume(int targetVolume) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = getCurrentVolume();
        int direction = 0;
        if (audioManager != null) {
            direction = (targetVolume >= currentVolume) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;

            try {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
            } catch (Throwable e) {}

        }

        try {
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            }
        } catch (Throwable e) {}
    }

    /**
     * Whenever the permission is present, or the OS is older than the overlay permission, playback
     * moves to the popup through finishAndSave. With allowCreate true, a missing permission opens
     * the system overlay settings for this app instead.
     */
    @SuppressLint("NewApi")
    public void checkOverlayPermission(Context context, boolean allowCreate) {

        // Below Android 6 no overlay permission is needed
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            finishAndSave();
            return;
        }

        if (Settings.canDrawOverlays(context)) {
            // This runs as overlay permission was given earlier
            finishAndSave();
            return;
        }

        // No permission
        if (allowCreate) {
            // Open the system screen where the permission can be granted
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));

            startActivityForResult(intent, overlayRequestCode);
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (overlayRequestCode == requestCode) {
            checkOverlayPermission(this, false);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Detect orientation change
        updateLayoutForOrientation(newConfig.orientation);

    }


    /**
     * initPlayer runs before initViews because initViews and its handlers use playerControlView;
     * resizeMode is set first because initPlayer applies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

        // Set up toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Initialize stuff
        initPlayer();

        initViews();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.more_option, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The playlist item toggles the panel and hides the system bars again; info and share act on
     * the controller's current video and do nothing when there is none. Every path returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_menu) {
            if (playlistLayout != null) {
                playlistLayout.toggle();
                hideSystemUi();
            }
        } else if (id == R.id.action_info) {
            // Show video info
            if (playbackState.currentVideo != null) showVideoInfo(playbackState.currentVideo);
        } else if (id == R.id.action_share) {
            if (playbackState.currentVideo != null)
                startActivity(
                        Intent.createChooser(AppUtils.createShareIntent(this, playbackState.currentVideo),
                                getString(R.string.action_share))
                );
        }
        return false;
    }

    /**
     * Stops the poller while the activity is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseResources();
        if (allControlContainer != null) {
            allControlContainer.removeCallbacks(updateRunnable);
        }

    }

    /**
     * Restarts the poller that onPause removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (allControlContainer != null) {
            allControlContainer.postDelayed(updateRunnable, 500);
        }
    }

    /**
     * Playback keeps running when background audio is on, or when finishAndSave is handing off to
     * the popup; otherwise a playing video is paused. skipStop covers one stop only.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (PrefsHelper.getInstance(this).isBackgroundAudioEnabled() || skipStop) {
            skipStop = false;
        } else if ((playbackState.getPlayer() != null) && playbackState.getPlayer().isPlaying()) {
            // Pause only if not playing audio in background
            playbackState.togglePlayPause();
        }

    }

    /**
     * Starts the popup player with the controller's playback info, then sets skipStop before
     * finish so the coming onStop does not pause that playback.
     */
    public void finishAndSave() {
        PlaybackState.getInstance().popupPlayer.start(playbackState.playbackInfo, true);
        skipStop = true;
        finish();
    }
}
