// Stand-in for com.facebook.ads.AdChoicesView (Facebook Audience Network SDK); ad services are not rebuilt.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
