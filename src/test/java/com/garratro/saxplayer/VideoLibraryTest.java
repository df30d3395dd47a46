/*
 * End-to-end Robolectric tests of the video-library screens. setUp writes six .mp4 files into
 * three folders on emulated storage, registers each file through MediaScan, and resets shared
 * singletons. Each test opens activities through start, which always settles background work
 * afterwards, and follows started intents with next. Rows are read back through texts, row and
 * text. The tests cover the home folder list with its sorts and refresh, and a folder's video list
 * with sorts, the grid switch, multi-select share and delete. They also cover per-video options,
 * the popup permission, search, theme settings, navigation targets and the storage permission
 * prompt.
 */
package com.garratro.saxplayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import softpro.naseemali.ShapedNavigationView;
import standin.MediaScan;
import standin.MediaStoreProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    private Application app;
    /**
     * PlaybackState is shared through getInstance, so setUp clears each field the tests depend on
     * before every run.
     */
    private final PlaybackState state = PlaybackState.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears PrefsHelper's cached static instance by reflection, so getInstance builds a new
        // helper in each test.
        Field prefs = PrefsHelper.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        state.player = null;
        state.popupPlayer = null;
        state.selectionMode = false;
        state.needsRefresh = false;
        state.videos = null;
        // Alpha gets 1 video, Beta 3 and Zeta 2. Beta's sizes of 300, 200 and 100 bytes give the
        // size order Bird, Cat, apple. The mixed-case names exercise case handling in sorting and
        // search.
        video("Alpha", "Dog", 100);
        video("Beta", "Cat", 200);
        video("Beta", "apple", 100);
        video("Beta", "Bird", 300);
        video("Zeta", "zebra", 100);
        video("Zeta", "Cattle", 100);
    }

    private void video(String folder, String name, int bytes) throws Exception {
        // Fills the file with that many zero bytes so its length equals the argument, then hands
        // it to MediaScan.scan before any activity queries media.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        MediaScan.scan(app, file);
    }

    private static void settle() throws Exception {
        // Each round alternates 25 ms of real sleep, giving background threads time to finish,
        // with 60 ms of simulated main-looper time for their posted and delayed work. Twelve
        // rounds give about 300 ms real and 720 ms simulated.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    private static List<String> texts(Activity activity, int list, int text) {
        RecyclerView rv = activity.findViewById(list);
        List<String> out = new ArrayList<>();
        // Reads every adapter position; row throws a NullPointerException for a position with no
        // laid-out holder, so every item must be on screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(activity, list, i), text));
        return out;
    }

    private static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static FirstActivity home() throws Exception {
        return start(FirstActivity.class, null);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Takes the intent the activity started, checks its target class, and launches that class
        // with the same intent so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static FolderDetailActivity openFolder(String name) throws Exception {
        FirstActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menu_sort_by_az);
        settle();
        // indexOf gives -1 for an unknown folder name, which makes row fail instead of opening a
        // folder.
        row(home, R.id.recyclerView, texts(home, R.id.recyclerView, R.id.txtFolderName).indexOf(name)).performClick();
        return next(home, FolderDetailActivity.class);
    }

    private static String title(FolderDetailActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() throws Exception {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void option(Activity activity, int position, int option) throws Exception {
        row(activity, R.id.recyclerViews, position).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        settle();
    }

    @Test
    public void homeListsFoldersWithCountsSortsAndRefreshes() throws Exception {
        FirstActivity home = home();
        int[] sorts = {R.id.menu_sort_by_az, R.id.menu_sort_by_za, R.id.menu_sort_by_total_videos};
        // Total-videos order is Beta (3), Zeta (2), Alpha (1), from the files setUp writes.
        String[][] orders = {{"Alpha", "Beta", "Zeta"}, {"Zeta", "Beta", "Alpha"}, {"Beta", "Zeta", "Alpha"}};
        for (int i = 0; i < sorts.length; i++) {
            shadowOf(home).clickMenuItem(sorts[i]);
            settle();
            assertEquals(Arrays.asList(orders[i]), texts(home, R.id.recyclerView, R.id.txtFolderName));
        }
        // These counts follow the last sort applied in the loop, the total-videos one.
        assertEquals(Arrays.asList("3 video", "2 video", "1 video"), texts(home, R.id.recyclerView, R.id.txtFolderSize));
        // Row 0 is Beta after that sort, and its path is expected to end with the folder name.
        assertTrue(text(row(home, R.id.recyclerView, 0), R.id.txtFolderPath).endsWith("/Beta"));

        video("Gamma", "Fish", 10);
        SwipeRefreshLayout refresh = home.findViewById(R.id.srl_main);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read to fire a refresh without a swipe. The new Gamma folder should raise the count
        // from 3 to 4.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        settle();
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void folderTapListsItsVideosWithSavedGridSwitchAndSorts() throws Exception {
        FolderDetailActivity folder = openFolder("Beta");
        assertEquals("Beta", title(folder));
        // Resumes with needsRefresh set; the sort orders below are then checked against the same
        // three Beta videos.
        state.needsRefresh = true;
        folder.onResume();
        settle();
        int[] sorts = {R.id.menu_sort_by_az, R.id.menu_sort_by_za, R.id.menu_sort_by_size};
        // A-Z ignores case (apple before Bird), and size order is largest first: Bird 300, Cat
        // 200, apple 100 bytes.
        String[][] orders = {{"apple", "Bird", "Cat"}, {"Cat", "Bird", "apple"}, {"Bird", "Cat", "apple"}};
        for (int i = 0; i < sorts.length; i++) {
            shadowOf(folder).clickMenuItem(sorts[i]);
            settle();
            assertEquals(Arrays.asList(orders[i]), texts(folder, R.id.recyclerViews, R.id.txtVideoTitle));
        }
        shadowOf(folder).clickMenuItem(R.id.action_view_grid);
        settle();
        // The grid choice is expected to be saved in PrefsHelper as well as applied as a
        // GridLayoutManager.
        assertTrue(PrefsHelper.getInstance(app).isGridView());
        assertTrue(((RecyclerView) folder.findViewById(R.id.recyclerViews)).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void longPressSelectsThenSharesAndDeletesTheSelection() throws Exception {
        FolderDetailActivity folder = openFolder("Beta");
        shadowOf(folder).clickMenuItem(R.id.menu_sort_by_az);
        settle();
        // After the A-Z sort, positions 0 and 2 are apple and Cat. With items selected, the title
        // is expected to show the count instead of the folder name.
        row(folder, R.id.recyclerViews, 0).performLongClick();
        row(folder, R.id.recyclerViews, 2).performLongClick();
        assertEquals("2 video", title(folder));

        shadowOf(folder).clickMenuItem(R.id.action_share);
        // The started intent is a chooser, so the actual share intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(0).toString().startsWith("content://media/external/video/media/"));

        shadowOf(folder).clickMenuItem(R.id.action_delete);
        // Only apple.mp4 is checked on disk, but the list should keep just Bird, so both selected
        // rows are expected to go. The title should return to the folder name, and needsRefresh
        // should be raised for the home screen.
        confirm();
        File beta = new File(Environment.getExternalStorageDirectory(), "Beta");
        assertFalse(new File(beta, "apple.mp4").exists());
        assertEquals(Arrays.asList("Bird"), texts(folder, R.id.recyclerViews, R.id.txtVideoTitle));
        assertEquals(1, state.currentFolder.getVideos().size());
        assertEquals("Beta", title(folder));
        assertTrue(state.needsRefresh);

        FirstActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menu_sort_by_az);
        settle();
        // A-Z order is Alpha, Beta, Zeta: Beta counts 1 after the two deletions and Zeta still 2.
        assertEquals(Arrays.asList("1 video", "1 video", "2 video"), texts(home, R.id.recyclerView, R.id.txtFolderSize));
        shadowOf(home).clickMenuItem(R.id.action_search);
        // Search is expected to match regardless of case; Cat was deleted above, so only Cattle
        // should remain.
        SearchActivity search = next(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("CAT");
        settle();
        assertEquals(Arrays.asList("Cattle"), texts(search, R.id.search_list, R.id.txtVideoTitle));
    }

    @Test
    public void backLeavesSelectionBeforeLeavingTheFolder() throws Exception {
        FolderDetailActivity folder = openFolder("Beta");
        row(folder, R.id.recyclerViews, 1).performLongClick();
        assertEquals("1 video", title(folder));
        // The first back press is expected to clear the selection and restore the title; only the
        // second should finish the activity.
        folder.onBackPressed();
        assertEquals("Beta", title(folder));
        assertFalse(state.currentFolder.getVideos().get(1).isSelected());
        assertFalse(folder.isFinishing());
        folder.onBackPressed();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void videoOptionsShareRenameInfoPlayAudioAndDelete() throws Exception {
        FolderDetailActivity folder = openFolder("Alpha");
        // A single-item share is expected as ACTION_SEND with one EXTRA_STREAM, unlike the
        // multi-select ACTION_SEND_MULTIPLE.
        option(folder, 0, R.id.option_share);
        Intent share = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        File alpha = new File(Environment.getExternalStorageDirectory(), "Alpha");
        // A blank name is expected to be refused, leaving Dog.mp4 in place. Puppy then renames it,
        // so the existence check flips from true to false between the two rounds.
        for (String name : new String[]{" ", "Puppy"}) {
            option(folder, 0, R.id.option_rename);
            ((EditText) dialog().findViewById(R.id.rename_input)).setText(name);
            confirm();
            assertEquals(name.equals(" "), new File(alpha, "Dog.mp4").exists());
        }
        assertTrue(new File(alpha, "Puppy.mp4").exists());
        assertEquals("Puppy", text(row(folder, R.id.recyclerViews, 0), R.id.txtVideoTitle));

        option(folder, 0, R.id.option_info);
        // The info dialog is read through its decor view: location should be the full file path
        // and format the extension.
        assertEquals(new File(alpha, "Puppy.mp4").getPath(), text(dialog().getWindow().getDecorView(), R.id.txtLocation_value));
        assertEquals("mp4", text(dialog().getWindow().getDecorView(), R.id.txtFormat_value));

        // Play audio is expected to start the shared player on this video without starting another
        // activity.
        option(folder, 0, R.id.option_play_audio);
        assertEquals("Puppy", state.currentVideo.getTitle());
        assertTrue(state.getPlayer().getPlayWhenReady());
        assertNull(shadowOf(folder).getNextStartedActivity());

        option(folder, 0, R.id.option_delete);
        confirm();
        assertFalse(new File(alpha, "Puppy.mp4").exists());
        assertEquals(0, ((RecyclerView) folder.findViewById(R.id.recyclerViews)).getAdapter().getItemCount());
    }

    @Test
    public void popupAsksForOverlayPermissionThenPlaysInPopup() throws Exception {
        FolderDetailActivity folder = openFolder("Zeta");
        // Without overlay permission, the popup option is expected to open the system settings
        // screen and stay out of popup mode. Returning RESULT_OK after granting should switch
        // popup mode on.
        ShadowSettings.setCanDrawOverlays(false);
        option(folder, 0, R.id.option_play_popup);
        Intent ask = shadowOf(folder).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertFalse(state.isPopupMode());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(folder).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(state.isPopupMode());
    }

    @Test
    public void folderOptionsPlayTheFolder() throws Exception {
        FirstActivity home = home();
        // Sorted by total videos, row 0 is Beta. Playing it should set the current folder, use its
        // videos as the playlist and start PlayVideoActivity.
        shadowOf(home).clickMenuItem(R.id.menu_sort_by_total_videos);
        settle();
        row(home, R.id.recyclerView, 0).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play).performClick();
        assertEquals("Beta", state.currentFolder.getName());
        assertEquals(state.currentFolder.getVideos(), state.playlist);
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsVideosWhoseTitleContainsTheText() throws Exception {
        FirstActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchActivity search = next(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("CAT");
        settle();
        List<String> found = texts(search, R.id.search_list, R.id.txtVideoTitle);
        // Result order is not asserted, so the names are sorted naturally before comparing.
        found.sort(null);
        assertEquals(Arrays.asList("Cat", "Cattle"), found);
    }

    @Test
    public void settingsThemePickIsSavedAndColoursToolbars() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class, null);
        // Picks the third theme. The index should be stored in prefs, the choice mark should show
        // on that row, and a new home screen's toolbar should use the green theme colour.
        row(settings, R.id.theme_list, 2).performClick();
        settle();
        assertEquals(2, new PrefsHelper(app).getThemeIndex());
        assertEquals(View.VISIBLE, row(settings, R.id.theme_list, 2).findViewById(R.id.btn_choice).getVisibility());
        View toolbar = home().findViewById(R.id.toolbar);
        assertEquals(ContextCompat.getColor(app, R.color.theme_green), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void drawerAndBottomItemsLandOnTheirScreens() throws Exception {
        FirstActivity home = home();
        ShapedNavigationView drawer = home.findViewById(R.id.nav_view);
        // Each drawer id pairs by index with lands: an activity's simple name, a link URI, a
        // chooser action, or a store URI.
        int[] ids = {R.id.nav_camera, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_manage, R.id.nav_manage1,
                R.id.nav_share, R.id.nav_send1};
        String[] lands = {"FirstActivity", "MainActivity", "audioActivity", "https://www.gamezop.com/",
                "GallaryActivity", Intent.ACTION_CHOOSER, "market://details?id=com.garratro.saxplayer"};
        for (int i = 0; i < ids.length; i++) {
            home.onNavigationItemSelected(drawer.getMenu().findItem(ids[i]));
            assertTrue(lands[i], landed(home).startsWith(lands[i]));
        }
        BottomNavigationView bottom = home.findViewById(R.id.nevigationbottom);
        // The five bottom items are checked against the first five entries of lands, the same
        // targets as the first five drawer items.
        int[] items = {R.id.vidseoitem, R.id.bottomNavigationClockMenuId, R.id.bottomNavigationTimerMenuId,
                R.id.bottomNavigationStopWatchMenuId, R.id.bottomNavigationStopWatchMenuId1};
        for (int i = 0; i < items.length; i++) {
            bottom.setSelectedItemId(items[i]);
            assertTrue(lands[i], landed(home).startsWith(lands[i]));
        }
    }

    private static String landed(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // For explicit intents, the greedy regex strips everything up to the last dot, so
        // .Whatapp.Activities.GallaryActivity becomes GallaryActivity. Otherwise the data URI is
        // returned, or the action when there is no data.
        if (intent.getComponent() != null) return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
        return intent.getData() != null ? intent.getData().toString() : intent.getAction();
    }

    @Test
    public void homeAsksForStorageAndShowsFoldersOnceGranted() throws Exception {
        // Revokes the permissions granted in setUp, so home is expected to show no recyclerView
        // and to ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstActivity home = home();
        assertNull(home.findViewById(R.id.recyclerView));
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        int granted = PackageManager.PERMISSION_GRANTED;
        // Answers the request with code 10 and both permissions granted, after which the three
        // folders should appear.
        home.onRequestPermissionsResult(10, asked, new int[]{granted, granted});
        settle();
        assertEquals(3, texts(home, R.id.recyclerView, R.id.txtFolderName).size());
    }
}
