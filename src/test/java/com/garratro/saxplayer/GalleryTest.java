/*
 * Drives the image gallery screens under Robolectric, using files written to external storage and
 * scanned into MediaStoreProvider. Each case writes images, starts MainActivity or ImageDisplay,
 * idles the main looper so loads finish, then checks the lists, counts, order and views. The cases
 * cover the folder list and its tap, the empty state while storage reading is denied and reloading
 * once it is granted, opening an image full size, swiping and going back, and a folder that
 * includes its subfolders' images. paths reads a private images field by reflection to compare the
 * order of the loaded files.
 */
package com.garratro.saxplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garratro.saxplayer.ads.AdManager;
import com.garratro.saxplayer.simpleimagegallery.ImageDisplay;
import com.garratro.saxplayer.simpleimagegallery.MainActivity;
import com.garratro.saxplayer.simpleimagegallery.utils.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.MediaScan;
import standin.MediaStoreProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Folder names in the checks are relative to this external storage root.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Registered before each case so MediaStore queries go to MediaStoreProvider; read
        // permission is granted so the screens load without asking.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AdManager.displayType = "";
    }

    /**
     * Writes a 10-byte file and scans it into the provider, so only its path and folder matter to
     * the checks. Images are written one after another, and the order checks below expect the last
     * one written to come first.
     */
    private String image(String path) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[10]);
        }
        MediaScan.scan(RuntimeEnvironment.getApplication(), file);
        return file.getAbsolutePath();
    }

    private static void idle() {
        // One second of main-looper time runs posted load results and delayed layout work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads the private field named images on whatever object is passed; both ImageAdapter and
     * ImageFragment have one, so the same helper checks the grid and the full-size pager.
     */
    private static List<String> paths(Object owner) throws Exception {
        Field field = owner.getClass().getDeclaredField("images");
        field.setAccessible(true);
        List<String> paths = new ArrayList<>();
        for (ImageItem item : (List<ImageItem>) field.get(owner)) paths.add(item.getPath());
        return paths;
    }

    /**
     * Builds the intent with the folderPath and folderName extras, the path ending in a slash, and
     * then idles so the images load before any check.
     */
    private ImageDisplay display(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDisplay.class)
                .putExtra("folderPath", new File(root, folder).getAbsolutePath() + "/").putExtra("folderName", folder);
        ImageDisplay activity = Robolectric.buildActivity(ImageDisplay.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void foldersListedWithCountsAndTapOpensFolderImagesNewestFirst() throws Exception {
        String a = image("Pics/a.jpg");
        image("Camera/c.png");
        String b = image("Pics/b.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView folders = main.findViewById(R.id.folderRecycler);
        // Two folders, Pics and Camera; Pics comes first, with a count of 2 for a.jpg and b.jpg,
        // and Camera has 1.
        assertEquals(2, folders.getChildCount());
        View pics = folders.getChildAt(0);
        assertEquals("Pics", ((TextView) pics.findViewById(R.id.folderName)).getText().toString());
        assertEquals("2", ((TextView) pics.findViewById(R.id.folderCount)).getText().toString());
        assertEquals("1", ((TextView) folders.getChildAt(1).findViewById(R.id.folderCount)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        // The bottom banner must hold no views.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.bannerbottom)).getChildCount());

        pics.performClick();
        // Robolectric records the intent rather than launching it, so ImageDisplay is then built
        // by hand from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageDisplay.class.getName(), next.getComponent().getClassName());
        ImageDisplay display = Robolectric.buildActivity(ImageDisplay.class, next).setup().get();
        idle();
        assertEquals("Pics", ((TextView) display.findViewById(R.id.foldername)).getText().toString());
        RecyclerView grid = display.findViewById(R.id.recycler);
        assertEquals(2, grid.getChildCount());
        // b was written after a, and the grid lists newest first.
        assertEquals(Arrays.asList(b, a), paths(grid.getAdapter()));
        assertEquals(View.GONE, display.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void noImagesShowsEmptyTextAndGrantingStorageLoadsAgain() throws Exception {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Denied before setup, so MainActivity starts with no folders: the empty text shows and no
        // adapter is set.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(read);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertNull(((RecyclerView) main.findViewById(R.id.folderRecycler)).getAdapter());

        image("Pics/a.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
        // The result is delivered by calling onRequestPermissionsResult directly after granting;
        // the screen must then load again and find the image written meanwhile.
        main.onRequestPermissionsResult(1, new String[]{read}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, ((RecyclerView) c.get().findViewById(R.id.folderRecycler)).getChildCount());
    }

    @Test
    public void tapImageShowsItFullSizeSwipeThenBack() throws Exception {
        String a = image("Pics/a.jpg");
        String b = image("Pics/b.jpg");
        String c = image("Pics/c.jpg");
        ImageDisplay display = display("Pics");
        RecyclerView grid = display.findViewById(R.id.recycler);
        // Taps the second cell, which holds b, since the grid order is c, b, a.
        grid.getChildAt(1).performClick();
        idle();
        ViewPager pager = display.findViewById(R.id.imagePager);
        // The fragment in displayContainer got the whole list in grid order and opened at the
        // tapped index 1.
        assertEquals(Arrays.asList(c, b, a), paths(display.getSupportFragmentManager().findFragmentById(R.id.displayContainer)));
        assertEquals(1, pager.getCurrentItem());
        View container = display.findViewById(R.id.displayContainer);
        // The pager must fill the whole container, not just the cell's size.
        assertEquals(container.getWidth(), pager.getWidth());
        assertEquals(container.getHeight(), pager.getHeight());

        // A drag from 90% to 10% of the width in eight 10% steps over 90 ms is a fast leftward
        // swipe, which moves from page 1 to page 2.
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle();
        assertEquals(2, pager.getCurrentItem());

        // Back removes the full-size fragment instead of finishing the activity, and the grid is
        // left with all three cells.
        display.onBackPressed();
        idle();
        assertNull(display.findViewById(R.id.imagePager));
        assertFalse(display.isFinishing());
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void folderImagesIncludeItsSubfolders() throws Exception {
        // s.jpg in Pics/old was written after a, so it comes first, and Other/o.jpg must not
        // appear in Pics.
        String a = image("Pics/a.jpg");
        String sub = image("Pics/old/s.jpg");
        image("Other/o.jpg");
        assertEquals(Arrays.asList(sub, a), paths(display("Pics").<RecyclerView>findViewById(R.id.recycler).getAdapter()));
    }
}
