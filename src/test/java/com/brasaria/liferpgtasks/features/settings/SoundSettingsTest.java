/*
 * Robolectric test of the sound settings. With media playback stubbed, it opens the
 * task-completion sound row and chooses Money in the AudioSelectionDialogFragment's list. It then
 * confirms and checks both the stored success sound preference and the name shown in the row.
 */
package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.analytics.SoundPlayer;
import com.brasaria.liferpgtasks.features.settings.soundSettings.SoundSettingsActivity;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.dialogs.AudioSelectionDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Picking another task-done sound in the sound settings stores it and shows its name. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest {

    @Test
    public void pickingATaskDoneSoundStoresIt() {
        // Robolectric's ShadowMediaPlayer needs media info for each data source it is given;
        // returning an empty MediaInfo for every source lets sound previews prepare without audio
        // files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SoundSettingsActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        SoundSettingsActivity activity = Screens.startNext(SoundSettingsActivity.class);

        activity.findViewById(R.id.taskCompletionSoundLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by its simple class name as tag, after idling the looper so
        // the show transaction has run.
        AudioSelectionDialogFragment dialog = (AudioSelectionDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AudioSelectionDialogFragment.class.getSimpleName());
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ListView list = alert.getListView();
        // The position comes from SoundPlayer's own name list, so it follows whatever order the
        // sounds have; indexOf gives -1 if Money is absent.
        int money = SoundPlayer.getInstance().getSoundNames().indexOf("Money");
        // A real row view from the adapter is passed, so the list's item click handling runs as it
        // would for a touch.
        list.performItemClick(list.getAdapter().getView(money, null, list), money, money);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("8", AppPreferences2.getSuccessSound());
        assertEquals("Money", ((TextView) activity.findViewById(R.id.taskCompletionSoundTextView)).getText().toString());
    }
}
