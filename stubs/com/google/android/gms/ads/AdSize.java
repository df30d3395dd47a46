// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK); ad services are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
