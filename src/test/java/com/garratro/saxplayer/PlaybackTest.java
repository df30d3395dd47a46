package com.garratro.saxplayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.garratro.saxplayer.media.VideoItem;
import com.garratro.saxplayer.player.PlayerController;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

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

/** Playback: ExoPlayer plays the test files (PCM audio in a WAV container) without any decoder. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private Application app;
    private final PlaybackState state = PlaybackState.getInstance();
    private final ArrayList<VideoItem> clips = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field prefs = PrefsHelper.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        state.player = null;
        state.currentVideo = null;
        state.selectionMode = false;
        for (String name : new String[]{"a", "b", "c"}) {
            File file = new File(Environment.getExternalStorageDirectory(), "Clips/" + name + ".mp4");
            file.getParentFile().mkdirs();
            // 30 s of silent 8 kHz 16-bit mono PCM
            ByteBuffer b = ByteBuffer.allocate(44 + 480000).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(36 + 480000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(480000);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(b.array());
            }
            MediaScan.scan(app, file);
            VideoItem item = new VideoItem();
            item.setPath(file.getPath());
            item.setTitle(name);
            clips.add(item);
        }
    }

    @After
    public void tearDown() {
        if (state.isPopupMode()) state.popupPlayer.dismiss();
        if (state.player != null) state.player.getPlayer().release();
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private boolean playing() throws InterruptedException {
        for (int i = 0; i < 300 && !state.isPlaying(); i++) idle(20);
        return state.isPlaying();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    private static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private FirstActivity home() throws InterruptedException {
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle(300);
        return home;
    }

    private FolderDetailActivity folder() throws InterruptedException {
        FirstActivity home = home();
        row(home, R.id.recyclerView, 0).performClick();
        return next(home, FolderDetailActivity.class);
    }

    /** The player screen on the clips, playing the one at current. */
    private ActivityController<PlayVideoActivity> screen(int current) throws InterruptedException {
        state.player = new PlayerController(app);
        state.playlist = new ArrayList<>(clips);
        state.currentVideo = clips.get(current);
        state.player.playFrom(0, false);
        ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class).setup();
        idle(100);
        return c;
    }

    private static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        idle(40);
    }

    private static String icon(Activity a, int id) throws Exception {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        Field name = d.getClass().getDeclaredField("name");
        name.setAccessible(true);
        return (String) name.get(d);
    }

    @Test
    public void tapOnRowPlaysTheListFromStartAndOpensThePlayerWithTheTitle() throws Exception {
        FolderDetailActivity folder = folder();
        row(folder, R.id.recyclerViews, 1).performClick();
        VideoItem tapped = state.playlist.get(1);
        assertEquals(3, state.playlist.size());
        assertSame(tapped, state.currentVideo);
        assertEquals(1, state.currentIndex);
        assertEquals(0, state.startPosition);
        Player player = state.getPlayer();
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        PlayVideoActivity screen = next(folder, PlayVideoActivity.class);
        assertTrue(playing());
        idle(600);
        assertEquals(tapped.getTitle(), screen.getSupportActionBar().getTitle());
    }

    @Test
    public void playPauseSkipsTenSecondsAndMovesInThePlaylist() throws Exception {
        PlayVideoActivity a = screen(1).get();
        Player p = state.getPlayer();
        click(a, R.id.btnPlayPause);
        assertFalse(p.getPlayWhenReady());
        p.seekTo(4000);
        click(a, R.id.btn_skip_pre_10s);
        assertEquals(0, p.getCurrentPosition());
        click(a, R.id.btn_skip_next_10s);
        assertEquals(10000, p.getCurrentPosition());
        p.seekTo(25000);
        click(a, R.id.btn_skip_next_10s);
        assertEquals(25000, p.getCurrentPosition());
        click(a, R.id.btnPlayPause);
        assertTrue(p.getPlayWhenReady());
        click(a, R.id.btn_skip_next);
        assertSame(clips.get(2), state.currentVideo);
        assertEquals(2, state.currentIndex);
        click(a, R.id.btn_skip_next);
        assertSame(clips.get(2), state.currentVideo);
        click(a, R.id.btn_skip_pre);
        click(a, R.id.btn_skip_pre);
        assertSame(clips.get(0), state.currentVideo);
        assertEquals(0, p.getCurrentWindowIndex());
    }

    @Test
    public void repeatButtonCyclesShuffleRepeatAllOneAndOff() throws Exception {
        PlayVideoActivity a = screen(0).get();
        Player p = state.getPlayer();
        assertEquals("REPEAT_OFF", icon(a, R.id.btn_repeatMode));
        String[] icons = {"SHUFFLE", "REPEAT", "REPEAT_ONCE", "REPEAT_OFF"};
        boolean[] shuffle = {true, false, false, false};
        int[] repeat = {Player.REPEAT_MODE_OFF, Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_OFF};
        for (int i = 0; i < 4; i++) {
            click(a, R.id.btn_repeatMode);
            assertEquals(icons[i], icon(a, R.id.btn_repeatMode));
            assertEquals(shuffle[i], p.getShuffleModeEnabled());
            assertEquals(repeat[i], p.getRepeatMode());
        }
    }

    @Test
    public void lockRotationAndResizeCycles() throws Exception {
        PlayVideoActivity a = screen(0).get();
        View controls = a.findViewById(R.id.player_control_view);
        click(a, R.id.btnLock);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnEnableAllControl).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());
        click(a, R.id.btnEnableAllControl);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnEnableAllControl).getVisibility());
        int[] cycle = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR};
        for (int orientation : cycle) {
            click(a, R.id.btn_btnRotation);
            assertEquals(orientation, a.getRequestedOrientation());
            assertEquals(orientation, PrefsHelper.getInstance(app).getScreenOrientation());
        }
        PlayerView view = a.findViewById(R.id.player_view);
        for (int mode : new int[]{1, 2, 3, 4, 0}) {
            click(a, R.id.btnResize);
            assertEquals(mode, view.getResizeMode());
        }
    }

    @Test
    public void backgroundAudioIsSavedAndKeepsPlayingWhenTheScreenStops() throws Exception {
        ActivityController<PlayVideoActivity> c = screen(0);
        click(c.get(), R.id.btn_bgAudio);
        assertTrue(PrefsHelper.getInstance(app).isBackgroundAudioEnabled());
        assertTrue(playing());
        c.pause().stop();
        assertTrue(state.getPlayer().getPlayWhenReady());
        c.start().resume();
        click(c.get(), R.id.btn_bgAudio);
        assertFalse(PrefsHelper.getInstance(app).isBackgroundAudioEnabled());
        assertTrue(playing());
        c.pause().stop();
        assertFalse(state.getPlayer().getPlayWhenReady());
    }

    @Test
    public void playlistPanelTapPlaysTheRowAndRemoveDropsIt() throws Exception {
        PlayVideoActivity a = screen(0).get();
        shadowOf(a).clickMenuItem(R.id.action_menu);
        idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.expandable_recyclerView_layout).getVisibility());
        assertEquals("c", ((TextView) row(a, R.id.recyclerView_playlist, 2).findViewById(R.id.txtVideoTitle)).getText());
        row(a, R.id.recyclerView_playlist, 2).performClick();
        assertSame(clips.get(2), state.currentVideo);
        assertEquals(2, state.getPlayer().getCurrentWindowIndex());
        row(a, R.id.recyclerView_playlist, 1).findViewById(R.id.btn_remove_to_playingList).performClick();
        idle(100);
        assertEquals(Arrays.asList(clips.get(0), clips.get(2)), state.playlist);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView_playlist)).getAdapter().getItemCount());
        click(a, R.id.btn_CloseList);
        assertEquals(View.GONE, a.findViewById(R.id.expandable_recyclerView_layout).getVisibility());
    }

    @Test
    public void infoDialogAndShare() throws Exception {
        PlayVideoActivity a = screen(1).get();
        shadowOf(a).clickMenuItem(R.id.action_info);
        View info = ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        assertEquals("b", ((TextView) info.findViewById(R.id.txtVideoTitle)).getText().toString());
        assertEquals(clips.get(1).getPath(), ((TextView) info.findViewById(R.id.txtLocation_value)).getText().toString());
        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void controlsHideAfterThreeIdleSecondsAndATapShowsThem() throws Exception {
        PlayVideoActivity a = screen(0).get();
        View controls = a.findViewById(R.id.player_control_view);
        idle(2000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(1600);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        click(a, R.id.layout_all_control_container);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void popupButtonWithOverlayPermissionHandsPlaybackToTheWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<PlayVideoActivity> c = screen(1);
        click(c.get(), R.id.btn_popup);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertTrue(state.isPopupMode());
        assertTrue(state.getPlayer().getPlayWhenReady());
        assertSame(clips.get(1), state.currentVideo);
        state.player.onPlayerActivityStarted();
        assertFalse(state.isPopupMode());
    }

    @Test
    public void goToPlayingOpensThePlayerOnlyWhenSomethingPlays() throws Exception {
        FirstActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_go_to_playing);
        assertEquals(app.getString(R.string.no_video_playing), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        state.currentVideo = clips.get(0);
        shadowOf(home).clickMenuItem(R.id.action_go_to_playing);
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playSelectedPlaysOnlyTheSelection() throws Exception {
        FolderDetailActivity folder = folder();
        row(folder, R.id.recyclerViews, 0).performLongClick();
        row(folder, R.id.recyclerViews, 2).performLongClick();
        ArrayList<VideoItem> shown = state.currentFolder.getVideos();
        shadowOf(folder).clickMenuItem(R.id.action_play);
        assertEquals(Arrays.asList(shown.get(0), shown.get(2)), state.playlist);
        assertSame(shown.get(0), state.currentVideo);
        assertEquals(2, state.getPlayer().getMediaItemCount());
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderPlaysWithTheScreenOrAsAudioWithout() throws Exception {
        FirstActivity home = home();
        for (int option : new int[]{R.id.option_play_audio, R.id.option_play}) {
            row(home, R.id.recyclerView, 0).findViewById(R.id.imageViewOption).performClick();
            ShadowDialog.getLatestDialog().findViewById(option).performClick();
            assertEquals(3, state.getPlayer().getMediaItemCount());
            assertEquals(0, state.currentIndex);
            assertTrue(state.getPlayer().getPlayWhenReady());
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(option == R.id.option_play, started != null);
        }
    }

    @Test
    public void videoSentByAnotherAppIsPlayed() throws Exception {
        Uri uri = Uri.fromFile(new File(clips.get(2).getPath()));
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        assertEquals(uri.toString(), state.currentVideo.getPath());
        assertEquals("c.mp4", state.currentVideo.getTitle());
        assertEquals(uri, state.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertTrue(home.isFinishing());
        next(home, PlayVideoActivity.class);
        assertTrue(playing());
    }
}
