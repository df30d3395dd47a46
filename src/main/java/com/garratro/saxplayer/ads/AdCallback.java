/*
 * Reports whether an ad loaded, along with a network string.
 */
package com.garratro.saxplayer.ads;

public interface AdCallback {
    void onAdResult(boolean loaded, String network);
}
