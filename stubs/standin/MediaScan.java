// Stand-in for the device's media scanner, which a host device runs and Robolectric does not: inserts into the
// media store (MediaStoreProvider) the row a scanner would for a file, chosen by its extension.
package standin;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaScan {

    private static final String[] MIME_TYPES = {"mp4 video/mp4", "mkv video/x-matroska", "3gp video/3gpp",
            "webm video/webm", "avi video/avi", "mp3 audio/mpeg", "m4a audio/mp4", "wav audio/x-wav", "ogg audio/ogg",
            "flac audio/flac", "jpg image/jpeg", "jpeg image/jpeg", "png image/png", "gif image/gif",
            "webp image/webp"};

    public static Uri scan(Context context, File file) {
        return scan(context, file, null);
    }

    /** Returns the new row's uri, or null when the file is no video, audio or image. */
    public static Uri scan(Context context, File file, ContentValues extra) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = null;
        for (String type : MIME_TYPES) {
            if (dot >= 0 && type.startsWith(name.substring(dot + 1).toLowerCase() + " ")) mime = type.split(" ")[1];
        }
        if (mime == null) return null;
        File parent = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.substring(0, dot));
        values.put("_size", file.length());
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        // No duration, width or height is read from the file, so duration stays 0 unless extra
        // gives it; a device's scanner takes these from the file's metadata.
        values.put("mime_type", mime);
        values.put("bucket_display_name", parent.getName());
        values.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
        boolean audio = mime.startsWith("audio");
        Uri uri = mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (audio) {
            values.put("is_music", 1);
            values.put("artist", "<unknown>");
            values.put("album", "<unknown>");
        }
        if (extra != null) values.putAll(extra);
        if (audio) {
            String artist = values.getAsString("artist");
            if (!values.containsKey("artist_key")) values.put("artist_key", artist.toLowerCase());
            // These ids are hashes of the names, while on a device they are row ids in the artist
            // and album tables.
            if (!values.containsKey("artist_id")) values.put("artist_id", artist.hashCode() & 0xffffffffL);
            if (!values.containsKey("album_id")) values.put("album_id", values.getAsString("album").hashCode() & 0xffffffffL);
        }
        return context.getContentResolver().insert(uri, values);
    }
}
