// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd (AppLovin MAX SDK); ad services are not rebuilt:
// every load reports no fill (MAX error 204) to the listener set, so there is never an ad to show.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, 204);
        });
    }

    public void showAd() {
    }
}
