/*
 * Robolectric tests that drive the app's playback screens end to end on three generated silent
 * clips. setUp writes the clips to external storage, registers them with MediaScan, and resets the
 * shared PlaybackState singleton and the cached PrefsHelper instance, so each test starts with no
 * player and fresh preferences. Tests reach the player in one of two ways: by tapping through
 * FirstActivity and FolderDetailActivity, or by building it directly with screen(). They then
 * assert on the singleton, the ExoPlayer it holds, and the views. Time passes only through idle(),
 * which sleeps briefly and advances the main looper in 20 ms steps. tearDown releases any player a
 * test leaves in the singleton.
 */
package com.garratro.saxplayer;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.garratro.saxplayer.media.VideoItem;
import com.garratro.saxplayer.player.PlayerController;
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.MediaScan;
import standin.MediaStoreProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ExoPlayer plays the test files (silent WAV) without decoders, but far too fast: playing, check before idling. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private Application app;
    /**
     * Both the app and these tests read this one singleton, and it outlives each test, so setUp
     * must clear every field a test depends on before starting.
     */
    private final PlaybackState state = PlaybackState.getInstance();
    /**
     * setUp fills this in the order a, b, c. Tests compare playlist entries to these objects with
     * assertSame, so screen() must hand over these same instances.
     */
    private final ArrayList<VideoItem> clips = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers MediaStoreProvider under the media authority before any clip is scanned in the
        // loop below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The clips live in external storage, so read and write permissions are granted before any
        // test builds an activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears PrefsHelper's cached instance by reflection, so the next getInstance(app) call
        // creates a new one bound to this test's application instead of reusing one from an
        // earlier test.
        Field prefs = PrefsHelper.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // goToPlaying depends on this reset: it expects no currentVideo until it sets one itself.
        state.player = null;
        state.currentVideo = null;
        state.selectionMode = false;
        // Every clip gets the same silent body under a different name. The names become the titles
        // a, b and c that tests read from rows, the info dialog and the popup.
        for (String name : new String[]{"a", "b", "c"}) {
            // All three go into one Clips folder. folderPlaysAsAudioWithoutTheScreen relies on
            // this when it expects three items from home's first row.
            File file = new File(Environment.getExternalStorageDirectory(), "Clips/" + name + ".mp4");
            file.getParentFile().mkdirs();
            // ByteBuffer.allocate zero-fills, so everything after the header is silence. The
            // header gives a byte rate of 16000 per second and a data size of 480000, so each clip
            // lasts 30 seconds; the skip test's clamp at 25000 depends on this length.
            ByteBuffer b = ByteBuffer.allocate(480044).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes())
                    .putInt(480036).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes())
                    .putInt(480000);
            // The stream is closed before MediaScan.scan runs, so the scan sees the complete file.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(b.array());
            }
            MediaScan.scan(app, file);
            // This is the test's own VideoItem for the clip. screen() uses it as a playlist entry,
            // and the tests use it as the expected object in assertSame checks.
            VideoItem item = new VideoItem();
            item.setPath(file.getPath());
            item.setTitle(name);
            clips.add(item);
        }
    }

    @After
    public void tearDown() {
        // Releasing the ExoPlayer frees its playback thread and resources, so a player from one
        // test does not keep running into the next.
        if (state.player != null) state.player.getPlayer().release();
    }

    /**
     * Sleeps 5 ms of real time before each 20 ms looper step, which lets ExoPlayer's playback
     * thread, running off the main looper, make progress. For example, idle(600) runs 30 steps:
     * about 150 ms of wall time and 600 ms of looper time. A value that is not a multiple of 20 is
     * rounded up (30 gives 40), and zero or a negative value does nothing.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Pauses, waits until the player is READY and lets the screen's 500 ms poller see it. */
    private void ready() throws InterruptedException {
        state.getPlayer().pause();
        // Polls at most 200 times, at 20 ms of looper time each, so about 4 s in all. It does not
        // assert READY, so a player that never gets ready surfaces later as a failing check.
        for (int i = 0; i < 200 && state.getPlayer().getPlaybackState() != Player.STATE_READY; i++) idle(20);
        idle(600);
    }

    /**
     * Consumes the next intent that from started, checks that it targets type, and builds that
     * activity with the intent so its extras carry over. If nothing was started, the intent is
     * null and the component lookup throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The position must already be laid out, or findViewHolderForAdapterPosition returns null.
     * This is why callers idle after opening a screen and before reading rows.
     */
    private static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start and resume. The 600 ms idle that follows
     * lets its list fill before rows are read.
     */
    private FirstActivity home() throws InterruptedException {
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle(600);
        return home;
    }

    /**
     * Taps home's first folder, then builds FolderDetailActivity from the intent that tap started.
     * The idle after each step gives each list time to lay out.
     */
    private FolderDetailActivity folder() throws InterruptedException {
        FirstActivity home = home();
        row(home, R.id.recyclerView, 0).performClick();
        idle(600);
        FolderDetailActivity folder = next(home, FolderDetailActivity.class);
        idle(600);
        return folder;
    }

    /** The player screen on the clips at current, prepared but paused. */
    private ActivityController<PlayVideoActivity> screen(int current) {
        // The controller, playlist and current clip are put into the singleton before
        // PlayVideoActivity is built, so the screen finds them already set on create. The
        // controller is returned so tests can drive the lifecycle.
        state.player = new PlayerController(app);
        state.playlist = new ArrayList<>(clips);
        state.currentVideo = clips.get(current);
        state.player.playFrom(0, true);
        return Robolectric.buildActivity(PlayVideoActivity.class).setup();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Reads the private name field of the button's drawable by reflection and returns it as a
     * label such as REPEAT_OFF. It throws NoSuchFieldException if the drawable's class has no such
     * field.
     */
    private static String icon(Activity a, int id) throws Exception {
        Object d = ((ImageView) a.findViewById(id)).getDrawable();
        Field name = d.getClass().getDeclaredField("name");
        name.setAccessible(true);
        return (String) name.get(d);
    }

    /** The play/pause icon once its animation ends: 0 shows the pause bars, 1 the play triangle. */
    private static float playPauseIcon(Activity a) throws Exception {
        Object d = ((ImageView) a.findViewById(R.id.btnPlayPause)).getDrawable();
        // Ending the animator jumps it to its final value, so fraction holds the end state rather
        // than a value from mid-animation.
        Field animator = d.getClass().getDeclaredField("animator"), fraction = d.getClass().getDeclaredField("fraction");
        animator.setAccessible(true);
        fraction.setAccessible(true);
        ((ValueAnimator) animator.get(d)).end();
        return fraction.getFloat(d);
    }

    @Test
    public void tapOnRowPlaysTheListFromStartAndOpensThePlayerWithTheTitle() throws Exception {
        // Tapping row 1 must make the folder's list the playlist and start it at index 1 from
        // position 0 with playWhenReady on. These checks run before anything idles, while playback
        // has only just begun.
        FolderDetailActivity folder = folder();
        row(folder, R.id.recyclerViews, 1).performClick();
        VideoItem tapped = state.playlist.get(1);
        assertSame(tapped, state.currentVideo);
        assertEquals(1, state.currentIndex);
        assertEquals(0, state.startPosition);
        Player p = state.getPlayer();
        assertEquals(1, p.getCurrentWindowIndex());
        assertEquals(0, p.getCurrentPosition());
        assertTrue(p.getPlayWhenReady());
        // Paused once the playing state has been checked, because next() and ready() run the
        // looper and the silent clip would otherwise race ahead.
        p.pause();
        PlayVideoActivity screen = next(folder, PlayVideoActivity.class);
        ready();
        assertEquals(tapped.getTitle(), screen.getSupportActionBar().getTitle());
    }

    @Test
    public void playPauseSkipsTenSecondsAndMovesInThePlaylist() throws Exception {
        // Starts on clip b, index 1, so that both next and previous have a neighbour.
        PlayVideoActivity a = screen(1).get();
        ready();
        Player p = state.getPlayer();
        // From 4000, back 10 s clamps at 0, and forward then gives 10000. From 25000, forward
        // leaves 25000 because 35000 lies past the 30-second clip.
        p.seekTo(4000);
        click(a, R.id.btn_skip_pre_10s);
        assertEquals(0, p.getCurrentPosition());
        click(a, R.id.btn_skip_next_10s);
        assertEquals(10000, p.getCurrentPosition());
        p.seekTo(25000);
        click(a, R.id.btn_skip_next_10s);
        assertEquals(25000, p.getCurrentPosition());
        ready();
        click(a, R.id.btnPlayPause);
        assertTrue(p.getPlayWhenReady());
        assertEquals(0f, playPauseIcon(a), 0f);
        click(a, R.id.btnPlayPause);
        assertFalse(p.getPlayWhenReady());
        assertEquals(1f, playPauseIcon(a), 0f);
        // Next from index 1 reaches index 2. Two previous presses from there land on index 0, one
        // clip per press, and the player's window index follows.
        click(a, R.id.btn_skip_next);
        assertSame(clips.get(2), state.currentVideo);
        assertEquals(2, state.currentIndex);
        click(a, R.id.btn_skip_pre);
        click(a, R.id.btn_skip_pre);
        assertSame(clips.get(0), state.currentVideo);
        assertEquals(0, p.getCurrentWindowIndex());
    }

    @Test
    public void scrubbingSeeksAndTheTimeBarFollowsThePlayerAgain() throws Exception {
        PlayVideoActivity a = screen(0).get();
        ready();
        PreviewTimeBar bar = a.findViewById(R.id.previewTimebar);
        // A down and an up at the bar's centre must set and then clear state.seeking, leaving the
        // player at the bar's progress.
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(state.seeking);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(state.seeking);
        assertEquals(bar.getProgress(), state.getPlayer().getCurrentPosition());
        // A seek made by the player itself must reach the bar within 600 ms of looper time, which
        // shows the bar follows the player again once seeking has ended.
        state.getPlayer().seekTo(2000);
        idle(600);
        assertEquals(2000, bar.getProgress());
    }

    @Test
    public void repeatLockRotationAndResizeCycles() throws Exception {
        PlayVideoActivity a = screen(0).get();
        Player p = state.getPlayer();
        assertEquals("REPEAT_OFF", icon(a, R.id.btn_repeatMode));
        // Each press moves one step: shuffle on with repeat off, then repeat all, then repeat one,
        // then back to the starting REPEAT_OFF with shuffle off.
        String[] icons = {"SHUFFLE", "REPEAT", "REPEAT_ONCE", "REPEAT_OFF"};
        int[] repeat = {Player.REPEAT_MODE_OFF, Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_OFF};
        for (int i = 0; i < 4; i++) {
            click(a, R.id.btn_repeatMode);
            assertEquals(icons[i], icon(a, R.id.btn_repeatMode));
            assertEquals(i == 0, p.getShuffleModeEnabled());
            assertEquals(repeat[i], p.getRepeatMode());
        }
        View controls = a.findViewById(R.id.player_control_view), unlock = a.findViewById(R.id.btnEnableAllControl);
        // Locking hides the controls, shows only the unlock button, and pins the screen to sensor
        // portrait. Unlocking brings the controls back.
        click(a, R.id.btnLock);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());
        click(a, R.id.btnEnableAllControl);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Rotation cycles through portrait, landscape and full sensor, and each choice is also
        // saved through PrefsHelper.
        for (int orientation : new int[]{ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR}) {
            click(a, R.id.btn_btnRotation);
            assertEquals(orientation, a.getRequestedOrientation());
            assertEquals(orientation, PrefsHelper.getInstance(app).getScreenOrientation());
        }
        PlayerView view = a.findViewById(R.id.player_view);
        // Resize steps through the PlayerView resize modes 1 to 4, then wraps back to 0, the
        // view's mode when the screen opened.
        for (int mode : new int[]{1, 2, 3, 4, 0}) {
            click(a, R.id.btnResize);
            assertEquals(mode, view.getResizeMode());
        }
    }

    @Test
    public void backgroundAudioIsSavedAndKeepsPlayingWhenTheScreenStops() throws Exception {
        // Without the setting, pausing and stopping the screen pauses the player. After
        // btn_bgAudio saves the setting, the same pause and stop leave it playing. The controller
        // is resumed between rounds so the click lands on a live screen.
        ActivityController<PlayVideoActivity> c = screen(0);
        ready();
        state.getPlayer().play();
        c.pause().stop();
        assertFalse(state.getPlayer().getPlayWhenReady());
        c.start().resume();
        click(c.get(), R.id.btn_bgAudio);
        assertTrue(PrefsHelper.getInstance(app).isBackgroundAudioEnabled());
        state.getPlayer().play();
        c.pause().stop();
        assertTrue(state.isPlaying());
    }

    @Test
    public void playlistPanelTapPlaysRemoveDropsThenInfoAndShare() throws Exception {
        PlayVideoActivity a = screen(0).get();
        // The action menu reveals the playlist panel. Its row 2 must show title c, the third clip.
        shadowOf(a).clickMenuItem(R.id.action_menu);
        idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.expandable_recyclerView_layout).getVisibility());
        assertEquals("c", text(row(a, R.id.recyclerView_playlist, 2), R.id.txtVideoTitle));
        row(a, R.id.recyclerView_playlist, 2).performClick();
        assertSame(clips.get(2), state.currentVideo);
        assertEquals(2, state.getPlayer().getCurrentWindowIndex());
        // Removing row 1 drops clip b from both the shared playlist and the adapter. The info
        // dialog afterwards still names c, the clip that was tapped.
        row(a, R.id.recyclerView_playlist, 1).findViewById(R.id.btn_remove_to_playingList).performClick();
        assertEquals(Arrays.asList(clips.get(0), clips.get(2)), state.playlist);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView_playlist)).getAdapter().getItemCount());
        shadowOf(a).clickMenuItem(R.id.action_info);
        View info = ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        assertEquals("c", text(info, R.id.txtVideoTitle));
        // Share must start a chooser whose EXTRA_INTENT is an ACTION_SEND intent.
        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void controlsHideAfterThreeIdleSecondsAndATapShowsThem() throws Exception {
        PlayVideoActivity a = screen(0).get();
        View controls = a.findViewById(R.id.player_control_view);
        // The tap shows the controls. The 1000 ms of looper time alone must not hide them; only
        // the real sleep that follows does.
        click(a, R.id.layout_all_control_container);
        idle(1000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        Thread.sleep(3000); // the screen measures idleness in wall-clock time
        idle(600);
        assertEquals(View.GONE, controls.getVisibility());
        click(a, R.id.layout_all_control_container);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void popupButtonWithOverlayPermissionHandsPlaybackToTheWindow() throws Exception {
        // With overlay permission granted, the popup button finishes the screen. Destroying the
        // screen must leave popup mode on and the player playing clip b.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<PlayVideoActivity> c = screen(1);
        click(c.get(), R.id.btn_popup);
        assertTrue(c.get().isFinishing());
        assertSame(clips.get(1), state.currentVideo);
        c.pause().stop().destroy();
        assertTrue(state.isPopupMode());
        assertTrue(state.getPlayer().getPlayWhenReady());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE));
        // The popup is taken to be the last view added to the window manager.
        View popup = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals("b", text(popup, R.id.popup_title));
        // The popup's size is 240 by 135 dp converted with the display density, for example 480 by
        // 270 pixels at density 2.
        float dp = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(240 * dp), popup.getLayoutParams().width);
        assertEquals(Math.round(135 * dp), popup.getLayoutParams().height);
        // Closing the popup ends popup mode and pauses the player.
        popup.findViewById(R.id.popup_close).performClick();
        assertFalse(state.isPopupMode());
        assertFalse(state.getPlayer().getPlayWhenReady());
    }

    @Test
    public void goToPlayingOpensThePlayerOnlyWhenSomethingPlays() throws Exception {
        // With no currentVideo, the menu item only shows a toast. Once a clip is set, the same
        // item opens the player.
        FirstActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_go_to_playing);
        assertEquals(app.getString(R.string.no_video_playing), ShadowToast.getTextOfLatestToast());
        state.currentVideo = clips.get(0);
        shadowOf(home).clickMenuItem(R.id.action_go_to_playing);
        next(home, PlayVideoActivity.class);
    }

    @Test
    public void playSelectedPlaysOnlyTheSelectionAlsoWhileAVideoPlays() throws Exception {
        FolderDetailActivity folder = folder();
        // Row 1 is first played as audio so that something is playing when the selection is made.
        row(folder, R.id.recyclerViews, 1).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_audio).performClick();
        ready();
        state.getPlayer().play();
        assertTrue(state.isPlaying());
        // Titles are read from the rows rather than from clips, so the expected order follows the
        // folder list's own order.
        String first = text(row(folder, R.id.recyclerViews, 0), R.id.txtVideoTitle);
        String third = text(row(folder, R.id.recyclerViews, 2), R.id.txtVideoTitle);
        row(folder, R.id.recyclerViews, 0).performLongClick();
        row(folder, R.id.recyclerViews, 2).performLongClick();
        // Playing the selection must replace the playlist with only rows 0 and 2, in row order,
        // start at the first of them, and clear selectedVideos.
        shadowOf(folder).clickMenuItem(R.id.action_play);
        assertEquals(first, state.playlist.get(0).getTitle());
        assertEquals(third, state.playlist.get(1).getTitle());
        assertSame(state.playlist.get(0), state.currentVideo);
        assertEquals(2, state.getPlayer().getMediaItemCount());
        assertNull(state.selectedVideos);
        next(folder, PlayVideoActivity.class);
    }

    @Test
    public void folderPlaysAsAudioWithoutTheScreen() throws Exception {
        FirstActivity home = home();
        // The folder's option dialog must queue all three clips from index 0 and play them without
        // starting any activity.
        row(home, R.id.recyclerView, 0).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_audio).performClick();
        assertEquals(3, state.getPlayer().getMediaItemCount());
        assertEquals(0, state.currentIndex);
        assertTrue(state.getPlayer().getPlayWhenReady());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void videoSentByAnotherAppIsPlayed() throws Exception {
        // Renamed so the URI's file name matches no scanned clip title. The expected title keeps
        // both the space and the extension.
        File shared = new File(new File(clips.get(2).getPath()).getParentFile(), "Shared Clip.mp4");
        assertTrue(new File(clips.get(2).getPath()).renameTo(shared));
        Uri uri = Uri.fromFile(shared);
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        // Built with an ACTION_VIEW intent, home must put the URI into the player, finish itself,
        // and open the player screen.
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class, view).setup().get();
        assertEquals("Shared Clip.mp4", state.currentVideo.getTitle());
        assertEquals(uri, state.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertTrue(home.isFinishing());
        next(home, PlayVideoActivity.class);
    }
}
