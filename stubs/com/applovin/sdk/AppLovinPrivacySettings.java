// Stand-in for com.applovin.sdk.AppLovinPrivacySettings (AppLovin SDK); ad services are not rebuilt, so the
// consent has no one to go to.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
