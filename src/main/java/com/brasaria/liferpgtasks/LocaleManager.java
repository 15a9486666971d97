package com.brasaria.liferpgtasks;

import android.content.Context;
import android.content.res.Configuration;

import com.brasaria.liferpgtasks.util.AppPreferences2;

import java.util.Locale;

/**
 * Gives contexts the language chosen in the settings.
 */
public final class LocaleManager {
    public static final LocaleManager INSTANCE = new LocaleManager();

    private LocaleManager() {
    }

    /**
     * The context with the chosen language, or the context itself when the device's language is
     * used.
     */
    public Context wrapContext(Context context) {
        String language = AppPreferences2.getLocaleLang();
        if (language == null || language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
