package com.brasaria.liferpgtasks;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.analytics.WidgetUpdater;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.workManager.WorkScheduler;

import java.util.Locale;

import org.koin.core.context.GlobalContextExtKt;

import timber.log.Timber;

/**
 * The application object. It starts logging, the database, dependency injection, the migrations with
 * the first-run defaults and the background work, and hands its context to code that has none.
 */
public class DoItNowApp extends Application implements androidx.work.Configuration.Provider {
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
        AppModules.startDependencyInjection(this);
        RealLifeDatabaseHelper.init(this);
        onFirstActivityEntered();
        WorkScheduler.INSTANCE.schedule(this);
    }

    @Override
    public void onTerminate() {
        GlobalContextExtKt.stopKoin();
        super.onTerminate();
    }

    /** WorkManager starts on first use with this configuration. */
    @NonNull
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /** Migrates the database, or fills a new one with the first-run defaults; later calls do nothing. */
    public void onFirstActivityEntered() {
        BackupManager.init2();
    }

    public void updateAllWidgets() {
        WidgetUpdater.Companion.getInstance().updateAllWidgets();
    }

    /** The language chosen in the settings; empty for the device's language. */
    public String getLanguage() {
        return AppPreferences2.getLocaleLang();
    }

    /** The chosen language's locale, or null when the device's language is used. */
    public Locale getCurrentLocale() {
        String language = getLanguage();
        return language == null || language.isEmpty() ? null : new Locale(language);
    }

    public void applyLanguage(String language) {
        if (language == null || language.isEmpty()) return;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
