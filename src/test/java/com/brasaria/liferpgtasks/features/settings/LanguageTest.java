/*
 * Checks that choosing a language on LanguageActivity stores it in AppPreferences2, that
 * LocaleManager wraps a context in that locale, and that the settings screen then shows the chosen
 * name. The language list is the root view's only child; entry 0 is the device language and the
 * app's languages follow.
 */
package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaria.liferpgtasks.LocaleManager;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.LanguageActivity;
import com.brasaria.liferpgtasks.view.activities.SettingsActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a language stores it, LocaleManager applies it, and the settings open again showing it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void choosingALanguageStoresAndAppliesIt() {
        LanguageActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        LanguageActivity activity = Screens.startNext(LanguageActivity.class);
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The device language, then only the languages the app's resources are given in.
        assertEquals(1 + activity.getResources().getStringArray(R.array.app_languages).length, list.getAdapter().getCount());
        // Position 1 is the first app language, since position 0 is the device language.
        String chosen = list.getAdapter().getItem(1).toString();

        // The row view is built from the adapter and passed along with position 1 and id 1, the
        // same values a tap on that row would give.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // A non-empty stored language code shows that a specific language was stored, not the
        // device default.
        assertFalse(AppPreferences2.getLocaleLang().isEmpty());
        assertEquals(chosen, LanguageActivity.Companion.languageName());
        // The first locale of the wrapped context's configuration must have the stored language
        // code.
        Locale applied = LocaleManager.INSTANCE.wrapContext(Screens.app()).getResources().getConfiguration().getLocales().get(0);
        assertEquals(AppPreferences2.getLocaleLang(), applied.getLanguage());
        // Choosing the language starts the settings screen, whose language row shows the chosen
        // name.
        SettingsActivity settings = Screens.startNext(SettingsActivity.class);
        assertEquals(chosen, ((TextView) settings.findViewById(R.id.languageValueTextView)).getText().toString());
    }
}
