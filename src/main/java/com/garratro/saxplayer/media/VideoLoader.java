/*
 * Builds the list of videos in MediaStore's external video table, newest first, on a new thread.
 * It then hands the list, or the thrown exception, to a VideoLoadCallback through a Handler on the
 * main looper, so the callback runs on the main thread. query reads each row into a VideoItem,
 * skips rows whose file no longer exists, and turns the raw columns into display strings.
 */
package com.garratro.saxplayer.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Formatter;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads the media store's videos on a background thread and calls back on the main thread.
 */
public class VideoLoader {
    private final Context context;

    public VideoLoader(Context context) {
        // The application context outlives any activity passed in; query uses it for the content
        // resolver and for size formatting.
        this.context = context.getApplicationContext();
    }

    /**
     * Each call starts its own thread, and nothing here stops two loads from running at once; each
     * one calls back separately.
     */
    public void load(VideoLoadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ArrayList<VideoItem> videos = query();
                main.post(() -> callback.onLoaded(videos));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }

    private ArrayList<VideoItem> query() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.RESOLUTION};
        // The order of columns in projection fixes the indexes 0 to 5 read below. If the query
        // returns null, the loop sees no rows, and try-with-resources skips close.
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                VideoItem item = new VideoItem();
                item.path = c.getString(0);
                if (!new File(item.path).exists()) continue; // deleted files keep their rows: leave them out
                item.title = c.getString(1);
                // DURATION is in milliseconds, so 125000 becomes 125 seconds, formatted as minutes
                // and seconds.
                item.duration = DateUtils.formatElapsedTime(c.getLong(2) / 1000);
                // DATE_ADDED is in seconds since the epoch, while Date takes milliseconds, hence
                // the multiplication by 1000.
                item.dateAdded = DateFormat.getDateInstance().format(new Date(c.getLong(3) * 1000));
                // score holds the raw byte count from SIZE; size gets the same number formatted
                // for display.
                item.score = c.getLong(4);
                item.size = Formatter.formatFileSize(context, item.score);
                item.resolution = c.getString(5);
                videos.add(item);
            }
        }
        return videos;
    }
}
