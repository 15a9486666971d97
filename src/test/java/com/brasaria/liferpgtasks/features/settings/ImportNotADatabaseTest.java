/*
 * Checks that importing a plain text file is rejected with the import error toast and leaves the
 * stored defaults unchanged. The defaults are first set to a one-day default date so that a
 * replaced or reset database would show up as a different value. The import request of
 * ExportImportDBActivity is answered by hand with the text file's URI.
 */
package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.DefaultsRepository;
import com.brasaria.liferpgtasks.model.TaskDefaultValues;
import com.brasaria.liferpgtasks.view.activities.ExportImportDBActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Importing a file that is not the app's database says so and keeps the current data. */
@RunWith(RobolectricTestRunner.class)
public class ImportNotADatabaseTest {

    @Test
    public void importingATextFileKeepsTheCurrentData() throws Exception {
        DefaultsRepository defaults = new DefaultsRepository();
        // A one-day difference is stored before the import, so keeping it after the import shows
        // that the current data survived.
        defaults.saveDefaults(new TaskDefaultValues(new TaskDefaultValues.DefaultDate(1, 1),
                defaults.getDefaults().toBlocking().first().getDefaultRepeats(), TaskDefaultValues.DefaultReminder.ONE_DAY_BEFORE));
        File file = new File(Screens.app().getCacheDir(), "notes.txt");
        // The file holds only a short text line, not database content.
        Files.write(file.toPath(), "not a database".getBytes());
        ExportImportDBActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        ExportImportDBActivity activity = Screens.startNext(ExportImportDBActivity.class);
        // One second of idle passes the rows' 800 ms tap debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.import_db_from_filesystem_layout).performClick();
        Intent importRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file URI is delivered as the picked document, and the looper is idled so the import
        // attempt and its toast finish.
        shadowOf(activity).receiveResult(importRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Screens.app().getString(R.string.import_db_error), ShadowToast.getTextOfLatestToast());
        // The one-day difference stored before the import is still there.
        assertEquals(1, defaults.getDefaults().toBlocking().first().getDefaultDate().getDaysDiffWithToday());
    }
}
