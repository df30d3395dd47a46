/*
 * Gives code outside app.media access to the shared MediaLibrary instance.
 */
package app.media;

import android.content.Context;

public class MediaLibraryProvider {
    public static MediaLibrary get(Context context) {
        return MediaLibrary.getInstance(context);
    }
}
