package com.garratro.saxplayer.ads;

public interface AdFallbackListener {
    void onAdFallback(int position, String type, String link);
}
