/*
 * Checks that the database can be exported to a file and imported back, restoring the defaults as
 * they were at export. The file requests of ExportImportDBActivity are answered by hand with a
 * file in the app's cache directory. Between the export and the import, the defaults are changed
 * to a one-day default date. After the import, the stored defaults must equal the exported ones.
 */
package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Exporting the database to a file and importing it back undoes a change made in between. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    @Test
    public void importingAnExportedFileRestoresTheExportedData() throws Exception {
        DefaultsRepository defaults = new DefaultsRepository();
        // The defaults read before export are what the import must restore; the comparison uses
        // TaskDefaultValues.equals.
        TaskDefaultValues exported = defaults.getDefaults().toBlocking().first();
        ExportImportDBActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        ExportImportDBActivity activity = Screens.startNext(ExportImportDBActivity.class);
        // Rows ignore taps in the first 800 ms of uptime (DebouncedClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity screen = shadowOf(activity);
        // A file in the app's cache directory stands as the document the user would pick.
        File file = new File(Screens.app().getCacheDir(), "export.db");

        activity.findViewById(R.id.export_db_to_filesystem_layout).performClick();
        // get, unlike peek, removes the request, so the import's request taken later is the next
        // one.
        Intent exportRequest = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, exportRequest.getAction());
        // Replying with the file URI makes the screen write the export; a non-empty file shows
        // that it wrote before receiveResult returned.
        screen.receiveResult(exportRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(file.length() > 0);

        // Default date (1, 1) with a one-day-before reminder changes the defaults, and the repeats
        // are kept, so the import has something to undo.
        defaults.saveDefaults(new TaskDefaultValues(new TaskDefaultValues.DefaultDate(1, 1),
                exported.getDefaultRepeats(), TaskDefaultValues.DefaultReminder.ONE_DAY_BEFORE));
        assertEquals(1, defaults.getDefaults().toBlocking().first().getDefaultDate().getDaysDiffWithToday());

        activity.findViewById(R.id.import_db_from_filesystem_layout).performClick();
        Intent importRequest = screen.getNextStartedActivityForResult().intent;
        // The same file is given back as the import source, then the main looper is idled so the
        // import's posted work finishes before the check.
        screen.receiveResult(importRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(exported, defaults.getDefaults().toBlocking().first());
    }
}
