package com.garratro.saxplayer;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.garratro.saxplayer.kxUtil.AppUtils;

public class KxApp extends Application {
    static {
        new KxApp();
    }

    public KxApp() {
    }

    @Override
    protected void attachBaseContext(Context paramContext) {
        super.attachBaseContext(paramContext);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
    }
}
