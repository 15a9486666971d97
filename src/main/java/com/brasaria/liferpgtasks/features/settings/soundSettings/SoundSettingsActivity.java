/*
 * Shows and edits the app's sound settings: a global on/off switch and one row each for the six
 * sound events, each row labelled with the last path segment of its current sound name from the
 * shared SoundPlayer. Tapping a row opens an AudioSelectionDialogFragment for that event, and the
 * activity keeps it in pickerDialog. The dialog reports back through onAudioTypeSelected, which
 * refreshes that row's label and clears pickerDialog. Picking a custom file goes through
 * requestPickCustomSound, a storage-permission check, a file chooser and then onActivityResult,
 * which passes the chosen Uri to the stored dialog.
 */
package com.brasaria.liferpgtasks.features.settings.soundSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.SoundPlayer;
import com.brasaria.liferpgtasks.dao.ReferralInfoDao;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.dialogs.AudioSelectionDialogFragment;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * Activity for handling sound settings. Allows to:
 * - globally enable/disable all sounds
 * - change the sound for task completion, task failure, level up, reward claim, item consumption and notifications
 */
public final class SoundSettingsActivity extends ThemedActivity implements AudioSelectionDialogFragment.AudioSelectionListener {

    public static final SoundSettingsActivity.Companion Companion = new SoundSettingsActivity.Companion((DefaultConstructorMarker) null);

    /**
     * Shared SoundPlayer singleton. Its name getters supply every row label, both at setup and
     * after a dialog reports a change.
     */
    private final SoundPlayer audioSettings = SoundPlayer.Companion.getInstance();
    /**
     * The picker dialog currently open, or null. onActivityResult needs it to deliver a picked
     * file Uri, so it must stay set from opening the dialog until onAudioTypeSelected clears it.
     */
    private AudioSelectionDialogFragment pickerDialog;
    /**
     * Passed to every picker dialog when it is created. It stays false until the referral-state
     * emission arrives in onPurchaseInfo.
     */
    private boolean soundsAllowed;

    /**
     * Reads the referral store state only for non-premium users. Premium users never run this
     * subscription, so soundsAllowed keeps its default there.
     */
    private final void subscribeToBilling() {

        if (getBillingManager().isPremium() == false) {
            final SoundSettingsActivity activity = this;
            // take(1) ends the subscription after the first emission, so later referral-state
            // changes while the screen is open do not update soundsAllowed.
            ReferralInfoDao.INSTANCE
                    .observeReferralStates()
                    .take(1)
                    .subscribe(states -> onPurchaseInfo(activity, states));
        }
    }

    /**
     * Copies the purchased-reminders flag into soundsAllowed. Only dialogs opened after this runs
     * receive the new value.
     */
    private static final void onPurchaseInfo(SoundSettingsActivity activity, ReferralStoreItemsStates states) {
        activity.soundsAllowed = states.isUpTo5RemindersBought();
    }

    /**
     * Sets the switch from the stored disabled flag, then labels each row with the text after the
     * last "/" of its sound name and binds each row to its picker. For example
     * "sounds/custom/bell.ogg" splits into three parts and shows "bell.ogg". A name with no "/" is
     * shown whole.
     */
    private final void setupViews() {

        ((Switch)this.findViewById(R.id.soundsSwitch)).setChecked(AppPreferences2.isSoundsDisabled());
        final SoundSettingsActivity activity = this;
        (  (RelativeLayout)this.findViewById(R.id.soundsSwitchLayout)).setOnClickListener((listener) -> {

            toggleSoundEnabled(activity, (View)listener);
        });
        ((TextView)this.findViewById(R.id.taskCompletionSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getSuccessSoundName(), new String[]{"/"}, false, 0)));
        (  (RelativeLayout)this.findViewById(R.id.taskCompletionSoundLayout)).setOnClickListener((listener) -> {

            openTaskCompletionPicker(activity, (View)listener);
        });
        ((TextView)this.findViewById(R.id.taskFailSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getFailSoundName(), new String[]{"/"}, false, 0)));
        (  (RelativeLayout)this.findViewById(R.id.taskFailSoundLayout)).setOnClickListener((listener) -> {

            openTaskFailPicker(activity, (View)listener);
        });
        ((TextView)this.findViewById(R.id.levelUpSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getLevelUpSoundName(), new String[]{"/"}, false, 0)));
        (  (RelativeLayout)this.findViewById(R.id.levelUpSoundLayout)).setOnClickListener((listener) -> {

            openLevelUpPicker(activity, (View)listener);
        });
        ((TextView)this.findViewById(R.id.rewardClaimSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getRewardClaimSoundName(), new String[]{"/"}, false, 0)));
        (  (RelativeLayout)this.findViewById(R.id.rewardClaimSoundLayout)).setOnClickListener((listener) -> {

            openRewardClaimPicker(activity, (View)listener);
        });

        ((TextView)this.findViewById(R.id.consumeItemSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getConsumeItemSoundName(), new String[]{"/"}, false, 0)));
        (  (RelativeLayout)this.findViewById(R.id.consumeItemSoundLayout)).setOnClickListener((listener) -> {

            openConsumeItemPicker(activity, (View)listener);
        });

        ((TextView)this.findViewById(R.id.notificationSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getNotificationSoundName(), new String[]{"/"}, false, 0)));
        (  (RelativeLayout)this.findViewById(R.id.notificationSoundLayout)).setOnClickListener((listener) -> {

            openNotificationPicker(activity, (View)listener);
        });

    }

    /**
     * The whole row acts as the toggle. The switch state is flipped first and then written back,
     * so the stored flag always equals the switch's new checked state.
     */
    private static final void toggleSoundEnabled(SoundSettingsActivity activity, View it) {
        ((Switch)activity.findViewById(R.id.soundsSwitch)).setChecked(((Switch)activity.findViewById(R.id.soundsSwitch)).isChecked() ^ true);
        AppPreferences2.setSoundsDisabled(((Switch)activity.findViewById(R.id.soundsSwitch)).isChecked());
    }

    /**
     * Makes a new dialog for the task-completion event on each tap and replaces any earlier
     * pickerDialog reference. The other five picker methods follow the same steps for their own
     * event.
     */
    private static final void openTaskCompletionPicker(SoundSettingsActivity activity, View it) {

        // soundsAllowed is read at tap time. If the referral state has not arrived yet, the dialog
        // gets false.
        activity.pickerDialog =  AudioSelectionDialogFragment.Companion.newInstance(SoundPlayer.SoundEvent.TaskCompletion, activity.soundsAllowed);

        AudioSelectionDialogFragment dialog = activity.pickerDialog;
        if(dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), AudioSelectionDialogFragment.class.getSimpleName());
        }
    }

    private static final void openTaskFailPicker(SoundSettingsActivity activity, View it) {

        activity.pickerDialog =  AudioSelectionDialogFragment.Companion.newInstance(SoundPlayer.SoundEvent.TaskFail, activity.soundsAllowed);

        AudioSelectionDialogFragment dialog = activity.pickerDialog;
        if(dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), AudioSelectionDialogFragment.class.getSimpleName());
        }
    }

    private static final void openLevelUpPicker(SoundSettingsActivity activity, View it) {

        activity.pickerDialog =  AudioSelectionDialogFragment.Companion.newInstance(SoundPlayer.SoundEvent.LevelUp, activity.soundsAllowed);

        AudioSelectionDialogFragment dialog = activity.pickerDialog;
        if(dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), AudioSelectionDialogFragment.class.getSimpleName());
        }
    }

    private static final void openRewardClaimPicker(SoundSettingsActivity activity, View it) {

        activity.pickerDialog =  AudioSelectionDialogFragment.Companion.newInstance(SoundPlayer.SoundEvent.RewardClaim, activity.soundsAllowed);

        AudioSelectionDialogFragment dialog = activity.pickerDialog;
        if(dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), AudioSelectionDialogFragment.class.getSimpleName());
        }
    }

    private static final void openConsumeItemPicker(SoundSettingsActivity activity, View it) {

        activity.pickerDialog =  AudioSelectionDialogFragment.Companion.newInstance(SoundPlayer.SoundEvent.ConsumeItem, activity.soundsAllowed);

        AudioSelectionDialogFragment dialog = activity.pickerDialog;
        if(dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), AudioSelectionDialogFragment.class.getSimpleName());
        }
    }

    private static final void openNotificationPicker(SoundSettingsActivity activity, View it) {

        activity.pickerDialog =  AudioSelectionDialogFragment.Companion.newInstance(SoundPlayer.SoundEvent.Notification, activity.soundsAllowed);

        AudioSelectionDialogFragment dialog = activity.pickerDialog;
        if(dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), AudioSelectionDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Called with a request code that is reused for the permission request. If permission is
     * already held, the audio chooser opens at once. If it is denied (-1 is PERMISSION_DENIED),
     * the chooser only opens later, from onRequestPermissionsResult, and only when the code is
     * 1002.
     */
    public final void requestPickCustomSound(int requestCode) {

        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
        } else {
            this.showFileChooserDialog("audio/*", "Select custom sound");
        }

    }

    /**
     * Callback from the dialog after a sound is chosen for an event. It re-reads that event's name
     * from SoundPlayer rather than taking it from the dialog, so the label shows whatever the
     * player now stores.
     */
    @Override
    public void onAudioTypeSelected(SoundPlayer.SoundEvent changedAudioType) {
        switch ( changedAudioType) {
            case TaskCompletion:
                ((TextView)this.findViewById(R.id.taskCompletionSoundTextView)).setText((CharSequence) CollectionsKt.last(StringsKt.split(audioSettings.getSuccessSoundName(), new String[]{"/"}, false, 0)));
                break;
            case TaskFail:
                ((TextView)this.findViewById(R.id.taskFailSoundTextView)).setText((CharSequence) CollectionsKt.last(StringsKt.split(audioSettings.getFailSoundName(), new String[]{"/"}, false, 0)));
                break;
            case LevelUp:
                ((TextView)this.findViewById(R.id.levelUpSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getLevelUpSoundName(), new String[]{"/"}, false, 0)));
                break;
            case RewardClaim:
                ((TextView)this.findViewById(R.id.rewardClaimSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getRewardClaimSoundName(), new String[]{"/"}, false, 0)));
                break;
            case ConsumeItem:
                ((TextView)this.findViewById(R.id.consumeItemSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getConsumeItemSoundName(), new String[]{"/"}, false, 0)));
                break;
            case Notification:
                ((TextView)this.findViewById(R.id.notificationSoundTextView)).setText((CharSequence)CollectionsKt.last(StringsKt.split(this.audioSettings.getNotificationSoundName(), new String[]{"/"}, false, 0)));
                break;
        }

        // Clearing the reference here means a later file-chooser result with no open picker is
        // ignored in onActivityResult.
        this.pickerDialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled results fall through without reaching the dialog.
        if (resultCode == -1) {
            AudioSelectionDialogFragment dialog;
            switch (requestCode) {
                case 1002:
                    dialog = this.pickerDialog;
                    if (dialog != null) {
                        // A null Intent is passed on as a null Uri, so the dialog must handle a
                        // missing selection.
                        dialog.onAudioSelected(data == null ? null : data.getData());
                    }

                    return;
                default:
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sound_settings);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.sounds_settings_group_title));
        }

        // The billing subscription starts before the rows are wired, though its value reaches
        // soundsAllowed only when the emission arrives.
        this.subscribeToBilling();
        this.setupViews();
        ExtensionsKt.createLogTag((Object)this).d("Created");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002:

                // An empty results array, as when the request is interrupted, skips the chooser.
                // Otherwise only the first entry is checked, and 0 is PERMISSION_GRANTED.
                if (((grantResults.length == 0)) ^ true) {
                    int res = grantResults[0];
                    if (res == 0) {
                        showFileChooserDialog("audio/*", "Select custom sound");
                    }
                }

                return;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag((Object)this).d("Resumed");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Static entry point that starts this screen with the app's transition animation.
         */
        public static void start( Context context) {
            Intent intent = new Intent(context, SoundSettingsActivity.class);
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }

}
