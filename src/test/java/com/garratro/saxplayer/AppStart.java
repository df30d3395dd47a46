/*
 * Runs the app's launcher activity once under Robolectric with native graphics and reports what
 * appeared. Setup has to come first: the provider is registered and filled, and
 * AdManager.serverUrl is set, before the activity is built, so its first loads see them. After the
 * launch, the main looper is drained over and over; then the decor view's visible texts are
 * printed, the view is drawn into a PNG, and the ad server is stopped last.
 */
package com.garratro.saxplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garratro.saxplayer.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.AdServer;
import standin.MediaScan;
import standin.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric and no more. Registers the media-store stand-in and
 * fills it from the files of the folder given as -Dmedia.folder, starts the ad server stand-in and points
 * the app's server setting at it, launches the manifest's launcher activity, prints the screen's visible
 * texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registered under the "media" authority that MediaStore URIs use, so the app's media
        // queries reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String folder = System.getProperty("media.folder");
        // Without -Dmedia.folder, the provider stays empty and the app starts with no media.
        if (folder != null) scan(context, new File(folder));
        AdServer server = new AdServer(new File("stubs/data"));
        // The value start returns becomes the URL the app's ad code is pointed at.
        AdManager.serverUrl = server.start();

        // The activity comes from the manifest's launcher entry rather than being named here, so
        // the run follows whatever activity the manifest marks.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Twenty rounds of a 100 ms sleep followed by an idle give background threads about two
        // seconds to post their results, and each idle runs what was posted on the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + launcher.getSimpleName());
        printTexts(root);
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero width or
        // height, which a decor view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // Creates the target folder if it is missing; otherwise FileOutputStream would fail.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    private static void scan(Context context, File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, so those are
        // scanned, and each listed directory is walked recursively.
        if (children == null) MediaScan.scan(context, file);
        else for (File child : children) scan(context, child);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden view's whole
        // subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
