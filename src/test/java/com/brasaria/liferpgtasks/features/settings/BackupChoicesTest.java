/*
 * Checks two choices on the backup screen. It signs in a user and chooses cloud backup of every
 * change. It then checks that updating a task creates that task's document under the user's path
 * in Firestore. It also turns on local auto backup from the same screen and runs LocalBackupWorker
 * directly; the stored last daily backup date shows that the backup ran. The user is signed out
 * after the test, so the sign-in does not carry over to other tests.
 */
package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.AppPreferences;
import com.brasaria.liferpgtasks.view.activities.ExportImportDBActivity;
import com.brasaria.liferpgtasks.workManager.LocalBackupWorker;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The backup screen's choices: cloud backup of every change sends a changed task; local auto backup lets the worker copy the database. */
@RunWith(RobolectricTestRunner.class)
public class BackupChoicesTest {

    /**
     * Sign-out runs even when the test fails, so no test after this one starts with the test user
     * signed in.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void chosenBackupsRun() throws Exception {
        // A signed-in user is needed, because the cloud documents below are written under this
        // user's uid.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-backup", "backup@example.com", "Backup", null));
        ExportImportDBActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        ExportImportDBActivity activity = Screens.startNext(ExportImportDBActivity.class);
        // Advancing the main looper one second passes the tap debounce that the other settings
        // tests describe.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.cloud_backup_mode_layout).performClick();
        // Item 0 of the dialog is the "every action" mode, as the text check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(activity.getString(R.string.auto_backup_mode_all_actions),
                ((TextView) activity.findViewById(R.id.cloud_backup_mode_text_view)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This row turns on local auto backup, which the worker run below relies on.
        activity.findViewById(R.id.auto_backup_to_filesystem_layout).performClick();

        Task2 task = new TaskUseCase().loadIncompleteTasks().toBlocking().first().get(0);
        new TaskUseCase().updateTask(task);
        // Firestore path for this task under the signed-in user: users, the uid, tasks, the task
        // id.
        String path = "users/uid-backup/tasks/" + task.getId();
        // Updating any incomplete task triggers the upload; the test waits until the document's
        // get result exists.
        Screens.settle(() -> FirebaseFirestore.getInstance().document(path).get().getResult().exists());
        assertTrue(FirebaseFirestore.getInstance().document(path).get().getResult().exists());

        // The worker as WorkManager runs it. Robolectric's MediaStore names a file after MimeTypeMap's
        // (empty) table; a device keeps the .db name of a binary file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("db", "application/octet-stream");
        // Runnable::run as the task executor runs the worker's tasks on the calling thread, and
        // calling doWork directly runs the backup synchronously.
        new LocalBackupWorker(activity, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
        // The backup records the time it ran, so a positive date shows it finished.
        assertTrue(AppPreferences.INSTANCE.getLastDailyBackupDate() > 0);
    }
}
