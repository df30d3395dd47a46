/*
 * Holds static helpers for permissions, file names and sharing videos. init must run before
 * hasPermission, which checks against the stored application context. The share helpers turn each
 * video path into a media-store content Uri when the store has a row for it and into a file Uri
 * otherwise. They then grant the receiving app read access.
 */
package com.garratro.saxplayer.kxUtil;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.garratro.saxplayer.R;
import com.garratro.saxplayer.media.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
    private static Context appContext;

    /**
     * Stores the application context rather than the given one, so the static field does not keep
     * an activity alive.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getFileName(String path) {
        // Takes the text after the last slash and decodes it from Uri encoding, so
        // "/a/My%20Clip.mp4" gives "My Clip.mp4".
        return Uri.decode(path.substring(path.lastIndexOf('/') + 1));
    }

    /** The file's extension, "" when it has none. */
    public static String getFormat(String path) {
        // Looks for the last dot in the name, so "b.tar.gz" gives "gz" and "README" gives "". A
        // dot in a folder name is ignored because only the file name is searched.
        int dot = getFileName(path).lastIndexOf('.');
        return dot < 0 ? "" : getFileName(path).substring(dot + 1);
    }

    public static Intent createShareIntent(Context context, VideoItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, toUri(context, item.getPath()));
        // Lets the receiving app read the content Uri without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void shareVideos(Context context, ArrayList<VideoItem> videos) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (VideoItem item : videos) uris.add(toUri(context, item.getPath()));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.action_share)));
    }

    /** The media store uri of a file path; a path that already is a uri is kept. */
    private static Uri toUri(Context context, String path) {
        if (Uri.parse(path).getScheme() != null) return Uri.parse(path);
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Finds the store row whose DATA column equals the path. The cursor is closed by
        // try-with-resources.
        try (Cursor c = context.getContentResolver().query(videos, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + " = ?", new String[]{path}, null)) {
            if (c != null && c.moveToFirst()) return ContentUris.withAppendedId(videos, c.getLong(0));
        }
        return Uri.fromFile(new File(path));
    }
}
