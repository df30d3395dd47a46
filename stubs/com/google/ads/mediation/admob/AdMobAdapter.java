// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK); ad services are not rebuilt.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
