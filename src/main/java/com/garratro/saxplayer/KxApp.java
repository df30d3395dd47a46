package com.garratro.saxplayer;

import android.app.Application;
import android.content.Context;

import b.q.a_2;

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
        a_2.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
    }
}
