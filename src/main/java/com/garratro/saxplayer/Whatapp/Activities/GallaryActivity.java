/*
 * Reads the files of the status media folder on external storage, sorts them newest first and
 * keeps images and .mp4 videos. Each kept file becomes a StatusFile carrying its name, absolute
 * path and file Uri. The list goes to StatusSaverAdapter, which draws the items. The list is built
 * once, in onCreate.
 */
package com.garratro.saxplayer.Whatapp.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.R;
import com.garratro.saxplayer.statussaver.adapter.StatusSaverAdapter;
import com.garratro.saxplayer.statussaver.model.StatusFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the WhatsApp status images and videos, newest first, each with a download button.
 */
public class GallaryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);
        RecyclerView recyclerView = findViewById(R.id.statusRecycler);
        recyclerView.setAdapter(new StatusSaverAdapter(this, loadStatuses()));
    }

    /**
     * Images and .mp4 videos in WhatsApp/Media/.Statuses; a missing folder gives an empty list.
     */
    private ArrayList<Object> loadStatuses() {
        ArrayList<Object> statuses = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read. That case ends in
        // an empty list instead of an exception.
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (files == null) {
            return statuses;
        }
        // Sorts by last-modified time in descending order, so a file changed at 2000 ms comes
        // before one changed at 1000 ms.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            // The suffix test is case-sensitive, so a file ending in ".JPG" is skipped, as is any
            // file with another extension.
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".mp4")) {
                StatusFile statusFile = new StatusFile();
                statusFile.setFileName(name);
                statusFile.setDisplayName(name);
                statusFile.setFilePath(file.getAbsolutePath());
                statusFile.setUri(Uri.fromFile(file));
                statuses.add(statusFile);
            }
        }
        return statuses;
    }
}
