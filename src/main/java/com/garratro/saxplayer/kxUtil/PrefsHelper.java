/*
 * Reads and writes the app's settings in a private preferences file named settings, one getter and
 * one setter per key, each with a default value. Writes go through apply, so they are saved
 * asynchronously.
 */
package com.garratro.saxplayer.kxUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

/**
 * The app's saved settings.
 */
public class PrefsHelper {
    private static PrefsHelper instance;
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        // The first call creates the instance from its context's application context, and later
        // calls reuse it whatever context they pass.
        if (instance == null) instance = new PrefsHelper(context);
        return instance;
    }

    public boolean isGridView() { return prefs.getBoolean("grid_view", false); }
    public void setGridView(boolean grid) { prefs.edit().putBoolean("grid_view", grid).apply(); }
    public int getLaunchCount() { return prefs.getInt("launch_count", 0); }
    public void setLaunchCount(int count) { prefs.edit().putInt("launch_count", count).apply(); }
    /**
     * Defaults to SCREEN_ORIENTATION_SENSOR, which lets the device rotate freely until the user
     * picks an orientation.
     */
    public int getScreenOrientation() { return prefs.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR); }
    public void setScreenOrientation(int orientation) { prefs.edit().putInt("orientation", orientation).apply(); }
    public boolean isBackgroundAudioEnabled() { return prefs.getBoolean("background_audio", false); }
    public void setBackgroundAudioEnabled(boolean enabled) { prefs.edit().putBoolean("background_audio", enabled).apply(); }
    /**
     * This is an index into BaseActivity.THEME_COLORS; the default 0 picks the first colour.
     */
    public int getThemeIndex() { return prefs.getInt("theme", 0); }
    public void saveThemeIndex(int index) { prefs.edit().putInt("theme", index).apply(); }
}
