/*
 * Checks the music library screen, audioActivity, under Robolectric: its three tabs, the
 * all-audio, albums and artists lists, playing a row, the long-press info dialog, recreation,
 * leaving while lists still load, and SizeFormatter's output. Each case clears the MediaLibrary
 * singleton and registers a fresh Store provider holding four files, three flagged as music and
 * one not. ShadowMediaPlayer gives every source a length and records each player created, and
 * Store records each URI opened, so a tap can be checked to have opened that row's file and
 * started it. The lists fill from background work, so await polls with sleeps and main-looper
 * idling until rows appear.
 */
package com.garratro.saxplayer;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garratro.saxplayer.ads.AdManager;
import com.garratro.saxplayer.musiclibary.AlbumsFragment;
import com.garratro.saxplayer.musiclibary.ArtistsFragment;
import com.garratro.saxplayer.musiclibary.AudioListFragment;
import com.garratro.saxplayer.musiclibary.SizeFormatter;
import com.garratro.saxplayer.musiclibary.audioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.MediaLibrary;
import standin.MediaScan;
import standin.MediaStoreProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /** Media store stand-in that remembers which rows were opened for playing. */
    public static class Store extends MediaStoreProvider {
        /**
         * Static, so the provider instance Robolectric creates shares it with the checks; setUp
         * clears it so each case starts empty.
         */
        static final List<Uri> opened = new ArrayList<>();

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Records the URI before delegating, so even an open that then fails is counted.
            opened.add(uri);
            return super.openFile(uri, mode);
        }
    }

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Uri alpha;

    @Before
    public void setUp() throws Exception {
        // Nulls MediaLibrary's private static instance field by reflection, so state left by an
        // earlier case in the same run does not carry over.
        Field instance = MediaLibrary.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Store.opened.clear();
        Robolectric.setupContentProvider(Store.class, "media");
        AdManager.displayType = "";
        // Every data source reports a length of 1000 ms with no preparation delay, so prepare and
        // start succeed on any file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects each player's shadow as it is created, so players.get(0) is the first player
        // the app made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Alpha and Mike are by Ann on Blue, and Zulu is by Zoe on Red; Bell has is_music 0, and
        // the lists below never show it.
        song("zulu.mp3", "Zulu", "Zoe", "Red", 1);
        alpha = song("alpha.mp3", "alpha", "Ann", "Blue", 1);
        song("mike.mp3", "Mike", "Ann", "Blue", 1);
        song("bell.ogg", "Bell", "Bot", "Blue", 0);
    }

    /**
     * Writes 3000 bytes and scans the file with the given extra columns. It returns the new row's
     * URI, which the tap checks compare with Store.opened.
     */
    private Uri song(String name, String title, String artist, String album, int music) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3000]);
        }
        ContentValues extra = new ContentValues();
        extra.put("title", title);
        extra.put("artist", artist);
        extra.put("album", album);
        extra.put("is_music", music);
        // Both dates are stored in seconds; the info check multiplies them by 1000 to build the
        // expected Date.
        extra.put("date_added", 1600000000L);
        extra.put("date_modified", 1500000000L);
        return MediaScan.scan(RuntimeEnvironment.getApplication(), file, extra);
    }

    /**
     * Polls up to 100 times, each round sleeping 20 ms for background threads and idling 20 ms of
     * looper time, about 2 s in all. It then asserts, so a timeout fails on the condition itself.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns data_recycler from the first attached fragment of the given type; if there is none,
     * it fails naming the type.
     */
    private static RecyclerView list(audioActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView().findViewById(R.id.data_recycler);
        }
        throw new AssertionError(type);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(RecyclerView recycler, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) out.add(text(recycler.getChildAt(i), id));
        return out;
    }

    /**
     * Waits until the list has at least one row.
     */
    private static RecyclerView loaded(audioActivity activity, Class<?> type) throws InterruptedException {
        RecyclerView recycler = list(activity, type);
        await(() -> recycler.getChildCount() > 0);
        return recycler;
    }

    /**
     * Tab index 0 is all audio, 1 is albums and 2 is artists, as threeTabsSwitchThePages checks.
     */
    private audioActivity openTab(int tab) {
        audioActivity activity = Robolectric.buildActivity(audioActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.audiotabs)).getChildAt(tab).performClick();
        return activity;
    }

    /**
     * Waits for any fragment in fragment_holder, then checks its title text, such as "Album :
     * Blue".
     */
    private View songsShown(audioActivity activity, String title) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) != null);
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).requireView();
        assertEquals(title, text(view, R.id.title));
        return view;
    }

    @Test
    public void threeTabsSwitchThePages() {
        audioActivity activity = openTab(2);
        ViewGroup tabs = activity.findViewById(R.id.audiotabs);
        assertEquals("All audio", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("Albums", ((TextView) tabs.getChildAt(1)).getText());
        assertEquals("Artists", ((TextView) tabs.getChildAt(2)).getText());
        // Clicking tab 2 moves the pager to page 2 and marks that tab selected.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.data_pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void allAudioListsMusicByTitleAndTapPlaysTheRow() throws Exception {
        RecyclerView recycler = loaded(openTab(0), AudioListFragment.class);
        // Lowercase alpha sorts before Mike, so the order ignores case; Bell is missing because
        // its is_music is 0.
        assertEquals(List.of("alpha", "Mike", "Zulu"), texts(recycler, R.id.title));
        // The play indicator stays hidden until a row plays.
        assertEquals(View.GONE, recycler.getChildAt(0).findViewById(R.id.play).getVisibility());

        recycler.getChildAt(0).performClick();
        // Only alpha's row URI was opened, so the tapped row played its own file.
        assertEquals(List.of(alpha), Store.opened);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(View.VISIBLE, recycler.getChildAt(0).findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, recycler.getChildAt(1).findViewById(R.id.play).getVisibility());
        // After every row is rebound, the indicator must still show on row 0.
        recycler.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, recycler.getChildAt(0).findViewById(R.id.play).getVisibility());
    }

    @Test
    public void longPressShowsFileInfo() throws Exception {
        audioActivity activity = openTab(0);
        View row = loaded(activity, AudioListFragment.class).getChildAt(0);
        // Down, then a second of looper time, then up at the same point, so the long-press timeout
        // passes with no movement.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View info = activity.getSupportFragmentManager().findFragmentByTag("audio_info").requireView();
        File file = new File(Environment.getExternalStorageDirectory(), "Music/alpha.mp3");
        assertEquals("alpha.mp3", text(info, R.id.filename));
        assertEquals(file.getAbsolutePath(), text(info, R.id.fullpath));
        // 3000 bytes shows as 2.00 Ko, whole kilobytes with the remainder dropped, as the
        // 1000-byte case in sizesSwitchToMegabytesAbove1024Kilobytes also shows.
        assertEquals("2.00 Ko", text(info, R.id.size));
        assertEquals(new Date(1600000000000L).toString(), text(info, R.id.date_added));
        assertEquals(new Date(1500000000000L).toString(), text(info, R.id.last_modified));
        // Showing the info must not open the file for playing.
        assertTrue(Store.opened.isEmpty());
    }

    @Test
    public void albumTapOpensItsSongsAndATapPlays() throws Exception {
        audioActivity activity = openTab(1);
        RecyclerView recycler = loaded(activity, AlbumsFragment.class);
        // Albums come in name order: Blue, with alpha and Mike, then Red.
        assertEquals(List.of("Blue", "Red"), texts(recycler, R.id.album_name));

        recycler.getChildAt(0).performClick();
        RecyclerView songs = songsShown(activity, "Album : Blue").findViewById(R.id.data_recycler);
        await(() -> songs.getChildCount() == 2);
        // The album's song list holds only its two music rows, in title order.
        assertEquals(List.of("alpha", "Mike"), texts(songs, R.id.title));
        songs.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void artistsShowTheirOwnSongCountsAndOpenTheirSongs() throws Exception {
        audioActivity activity = openTab(2);
        RecyclerView recycler = loaded(activity, ArtistsFragment.class);
        assertEquals(List.of("Ann", "Zoe"), texts(recycler, R.id.artist_name));
        // Ann has two songs and Zoe one, and Bot is absent because its only row is not music; the
        // plural appears only above one, as "0 SONG" below shows.
        assertEquals(List.of("2 SONGS", "1 SONG"), texts(recycler, R.id.num_of_songs));

        // Row 1 is Zoe.
        recycler.getChildAt(1).performClick();
        RecyclerView songs = songsShown(activity, "Artist : Zoe").findViewById(R.id.data_recycler);
        await(() -> songs.getChildCount() == 1);
        assertEquals("Zulu", text(songs.getChildAt(0), R.id.title));
    }

    @Test
    public void artistWithoutNameListsNoSongs() throws Exception {
        // Adds a row whose artist is null, with the given artist_key and artist_id 0, on an empty
        // file.
        ContentValues unnamed = new ContentValues();
        unnamed.putNull("artist");
        unnamed.put("artist_key", "");
        unnamed.put("artist_id", 0);
        File file = new File(Environment.getExternalStorageDirectory(), "Music/x.mp3");
        file.createNewFile();
        MediaScan.scan(RuntimeEnvironment.getApplication(), file, unnamed);

        RecyclerView recycler = loaded(openTab(2), ArtistsFragment.class);
        // The null artist is listed first, rendered as the text null, and counts no songs.
        assertEquals(List.of("null", "Ann", "Zoe"), texts(recycler, R.id.artist_name));
        assertEquals("0 SONG", text(recycler.getChildAt(0), R.id.num_of_songs));
    }

    @Test
    public void recreatedScreenKeepsItsTabsInfoAndSongs() throws Exception {
        ActivityController<audioActivity> c = Robolectric.buildActivity(audioActivity.class).setup();
        loaded(c.get(), AudioListFragment.class);
        Fragment all = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AudioListFragment).findFirst().get();
        // Detaching and reattaching destroy and rebuild the fragment's view, and the list must
        // load again into the new view.
        c.get().getSupportFragmentManager().beginTransaction().detach(all).commitNow();
        c.get().getSupportFragmentManager().beginTransaction().attach(all).commitNow();
        // Opens the info dialog before the first recreation.
        loaded(c.get(), AudioListFragment.class).getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation must bring the info dialog back, still showing alpha.mp3.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View info = c.get().getSupportFragmentManager().findFragmentByTag("audio_info").requireView();
        assertEquals("alpha.mp3", text(info, R.id.filename));
        ((ViewGroup) c.get().findViewById(R.id.audiotabs)).getChildAt(1).performClick();
        loaded(c.get(), AlbumsFragment.class).getChildAt(0).performClick();
        songsShown(c.get(), "Album : Blue");

        // Recreated while the album's songs show, the songs page must come back and load its two
        // rows again.
        c.recreate();
        RecyclerView songs = songsShown(c.get(), "Album : Blue").findViewById(R.id.data_recycler);
        await(() -> songs.getChildCount() == 2);
    }

    @Test
    public void leavingWhileTheListsLoadDoesNotCrash() throws Exception {
        // AsyncTask work is queued on a paused executor, so nothing runs until runAll.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<audioActivity> c = Robolectric.buildActivity(audioActivity.class).setup();
        ((ViewGroup) c.get().findViewById(R.id.audiotabs)).getChildAt(1).performClick();
        ((ViewGroup) c.get().findViewById(R.id.audiotabs)).getChildAt(2).performClick();
        // The activity is destroyed before any load runs; then three queued loads run, matching
        // the three tabs opened, and delivering their results must not crash.
        c.pause().stop().destroy();
        assertEquals(3, loads.runAll());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sizesSwitchToMegabytesAbove1024Kilobytes() {
        // The switch happens only above 1024 kilobytes: exactly 1024 stays in Ko, 1536 becomes
        // 1.50 Mo, and 1000 bytes rounds down to 0.00 Ko.
        assertEquals("1024.00 Ko", SizeFormatter.formatBytes(1024 * 1024));
        assertEquals("1.50 Mo", SizeFormatter.formatBytes(1536 * 1024));
        assertEquals("0.00 Ko", SizeFormatter.formatBytes(1000));
    }
}
