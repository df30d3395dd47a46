// Stand-in for com.applovin.sdk.AppLovinSdkUtils (AppLovin SDK); ad services are not rebuilt.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
