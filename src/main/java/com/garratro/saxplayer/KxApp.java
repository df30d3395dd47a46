/*
 * Application subclass that installs MultiDex in attachBaseContext, before the rest of the app's
 * code runs, and then initialises AppUtils with the application in onCreate.
 */
package com.garratro.saxplayer;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.garratro.saxplayer.kxUtil.AppUtils;

public class KxApp extends Application {
    public KxApp() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
    }
}
