/*
 * Receives the position, tag and extra when an interstitial flow ends.
 */
package com.garratro.saxplayer.ads;

public interface AdFallbackListener {
    void onAdFallback(int position, String tag, String extra);
}
