/*
 * Keeps ad configuration strings in a private preferences file named ad_config. Writes go through
 * apply, so they are saved to disk asynchronously.
 */
package com.garratro.saxplayer.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfigStore {
    private final SharedPreferences prefs;

    public AdConfigStore(Context context) {
        prefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key) {
        // A key that was never stored reads as an empty string, not null.
        return prefs.getString(key, "");
    }
}
