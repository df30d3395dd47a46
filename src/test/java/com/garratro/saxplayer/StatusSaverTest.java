/*
 * Robolectric tests for GallaryActivity's status list. They write fake files into a hidden
 * .Statuses folder on emulated external storage, then read the activity's RecyclerView. The tests
 * cover newest-first ordering with .nomedia left out, the play marker, an empty list when the
 * folder is absent, and the download button on success and on failure.
 */
package com.garratro.saxplayer;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.Whatapp.Activities.GallaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Created only inside status(), so a test that writes no file sees no folder at all.
     */
    private final File statuses = new File(root, "WhatsApp/Media/.Statuses");

    /**
     * Writes the file's own name as its content, so copied bytes can be compared later, and sets
     * the timestamp the list is expected to sort by.
     */
    private File status(String name, long modified) throws Exception {
        statuses.mkdirs();
        File file = Files.write(new File(statuses, name).toPath(), name.getBytes()).toFile();
        file.setLastModified(modified);
        return file;
    }

    private RecyclerView list() {
        GallaryActivity activity = Robolectric.buildActivity(GallaryActivity.class).setup().get();
        // Runs work queued on the main looper during setup, so the adapter holds its items before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.statusRecycler);
    }

    private static View card(RecyclerView list, int position) {
        // Scrolls first because findViewHolderForAdapterPosition finds only laid-out holders and
        // gives null otherwise.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View card) {
        return ((TextView) card.findViewById(R.id.profileUserName)).getText().toString();
    }

    @Test
    public void statusesListedNewestFirstWithPlayMarkerOnVideos() throws Exception {
        status("old.jpg", 1_000_000L);
        status("new.mp4", 3_000_000L);
        status("mid.png", 2_000_000L);
        // This is the newest file of all, yet the count of 3 below expects it to be left out.
        status(".nomedia", 4_000_000L);
        RecyclerView list = list();
        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = {"new.mp4", "mid.png", "old.jpg"};
        for (int i = 0; i < 3; i++) {
            View card = card(list, i);
            assertEquals(names[i], name(card));
            // Only position 0 (new.mp4) is a video, so only its play marker is expected to be
            // visible.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, card.findViewById(R.id.playButtonImage).getVisibility());
        }
    }

    @Test
    public void noStatusFolderGivesEmptyList() {
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void downloadCopiesIntoStatusSaverScansAndToasts() throws Exception {
        status("a.jpg", 1_000_000L);
        card(list(), 0).findViewById(R.id.downloadID).performClick();
        String saved = root.getAbsolutePath() + "/Status Saver/a.jpg";
        assertEquals("a.jpg", new String(Files.readAllBytes(new File(saved).toPath())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertEquals("Saved to: " + saved, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCopyIsReportedAndNotScanned() throws Exception {
        File gone = status("b.mp4", 1_000_000L);
        RecyclerView list = list();
        // The file is deleted after the list is built, so the card still exists but its copy has
        // no source.
        assertTrue(gone.delete());
        card(list, 0).findViewById(R.id.downloadID).performClick();
        String saved = root.getAbsolutePath() + "/Status Saver/b.mp4";
        assertFalse(new File(saved).exists());
        // The target folder is expected to exist even though nothing was copied into it.
        assertTrue(new File(root, "Status Saver").isDirectory());
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertEquals("Not saved: b.mp4", ShadowToast.getTextOfLatestToast());
    }
}
