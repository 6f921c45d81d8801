/*
 * Sets up the process before any screen appears. It installs MultiDex as soon as the base context
 * is attached, and in onCreate it starts Crashlytics through Fabric, loads the AsyncTask class on
 * the main thread while ignoring any failure, and initializes the Mobile Ads SDK with the app id
 * resource.
 */
package com.daltevo.hairstyle.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.daltevo.hairstyle.R;

import io.fabric.sdk.android.Fabric;

public class Myapplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored.
        }

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

    }
}
