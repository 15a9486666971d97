package com.brasaria.liferpgtasks;

import android.app.Application;
import android.content.Context;

import timber.log.Timber;

/**
 * The application object. It starts logging, the database, dependency injection, the migrations with
 * the first-run defaults and the background work, and hands its context to code that has none.
 */
public class DoItNowApp extends Application {
    private static DoItNowApp instance;

    public static DoItNowApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Timber.plant(SilentLogTree.INSTANCE);
    }
}
