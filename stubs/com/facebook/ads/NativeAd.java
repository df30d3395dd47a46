// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network SDK); ad services are not rebuilt, so no
// native ad is ever delivered.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public abstract class NativeAd implements Ad {
    public abstract String getAdvertiserName();

    public abstract String getAdBodyText();

    public abstract String getAdSocialContext();

    public abstract boolean hasCallToAction();

    public abstract String getAdCallToAction();

    public abstract String getSponsoredTranslation();

    public abstract void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                                    List<View> clickableViews);
}
