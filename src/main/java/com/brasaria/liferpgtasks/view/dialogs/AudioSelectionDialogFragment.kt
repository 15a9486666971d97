/*
 * Shows a single-choice list of the built-in sounds plus a custom row for one SoundPlayer event.
 * The event is stored by name in the arguments and read back through soundEvent, so it survives
 * recreation. currentSoundName and saveSound map the event to its SoundPlayer getter and
 * AppPreferences2 setter, and saving also notifies the host activity if it implements
 * AudioSelectionListener. The custom row casts the host to SoundSettingsActivity to request a
 * file, so the host must be that activity for this row; the picked file must then be passed to
 * onAudioSelected.
 */
package com.brasaria.liferpgtasks.view.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.SoundPlayer
import com.brasaria.liferpgtasks.features.settings.soundSettings.SoundSettingsActivity
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.util.ToastUtils
import java.io.File

/**
 * Picks the sound of one event: a tap plays a built-in sound, OK stores it. The last row picks a
 * custom file, which needs customSoundsAllowed; the file comes back through onAudioSelected.
 */
class AudioSelectionDialogFragment : DialogFragment() {

    interface AudioSelectionListener {
        fun onAudioTypeSelected(changedAudioType: SoundPlayer.SoundEvent)
    }

    companion object {
        private const val SOUND_EVENT_TAG = "SOUND_EVENT_TAG"
        private const val CUSTOM_SOUNDS_ALLOWED_TAG = "CUSTOM_SOUNDS_ALLOWED_TAG"
        /**
         * Request code handed to the host for the file pick.
         */
        private const val PICK_CUSTOM_SOUND_REQUEST_CODE = 1002

        fun newInstance(soundEvent: SoundPlayer.SoundEvent, customSoundsAllowed: Boolean) = AudioSelectionDialogFragment().apply {
            arguments = Bundle().apply {
                putString(SOUND_EVENT_TAG, soundEvent.name)
                putBoolean(CUSTOM_SOUNDS_ALLOWED_TAG, customSoundsAllowed)
            }
        }
    }

    private val soundPlayer = SoundPlayer.getInstance()
    /**
     * Read from the arguments on every access, so it is still valid after the fragment is
     * recreated.
     */
    private val soundEvent get() = SoundPlayer.SoundEvent.valueOf(requireArguments().getString(SOUND_EVENT_TAG)!!)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = soundPlayer.getSoundNames()
        // -1 when the stored sound is not a built-in name, e.g. a custom file path. No row then
        // starts checked, and OK saves nothing until a built-in row is tapped.
        var selected = names.indexOf(currentSoundName())
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_sound)
            .setSingleChoiceItems((names + getString(R.string.custom_sound)).toTypedArray(), selected) { _, which ->
                if (which < names.size) {
                    selected = which
                    soundPlayer.playSoundByName(names[which], true)
                } else if (requireArguments().getBoolean(CUSTOM_SOUNDS_ALLOWED_TAG)) {
                    (activity as SoundSettingsActivity).requestPickCustomSound(PICK_CUSTOM_SOUND_REQUEST_CODE)
                } else {
                    ToastUtils.showToast(R.string.custom_sounds_locked)
                }
            }
            .setPositiveButton(R.string.ok) { _, _ ->
                if (selected >= 0) saveSound(soundPlayer.getSoundIdByName(names[selected])!!)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    /** A picked file is copied into the app's files and its path stored as the event's sound. */
    fun onAudioSelected(uri: Uri?) {
        if (uri == null) return
        // Files go into a sounds folder under the app's private files, created if absent. A file
        // with the same last path segment is overwritten.
        val soundsDir = File(requireContext().filesDir, "sounds").apply { mkdirs() }
        val file = File(soundsDir, uri.lastPathSegment!!.substringAfterLast('/'))
        // If the resolver returns no stream, nothing is copied, but the path is still saved.
        requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        saveSound(file.absolutePath)
        dismiss()
    }

    /**
     * Lists every SoundPlayer event; a new event needs a branch here and one in saveSound.
     */
    private fun currentSoundName() = when (soundEvent) {
        SoundPlayer.SoundEvent.TaskCompletion -> soundPlayer.getSuccessSoundName()
        SoundPlayer.SoundEvent.TaskFail -> soundPlayer.getFailSoundName()
        SoundPlayer.SoundEvent.LevelUp -> soundPlayer.getLevelUpSoundName()
        SoundPlayer.SoundEvent.RewardClaim -> soundPlayer.getRewardClaimSoundName()
        SoundPlayer.SoundEvent.ConsumeItem -> soundPlayer.getConsumeItemSoundName()
        SoundPlayer.SoundEvent.Notification -> soundPlayer.getNotificationSoundName()
    }

    private fun saveSound(soundId: String) {
        when (soundEvent) {
            SoundPlayer.SoundEvent.TaskCompletion -> AppPreferences2.setSuccessSound(soundId)
            SoundPlayer.SoundEvent.TaskFail -> AppPreferences2.setFailSound(soundId)
            SoundPlayer.SoundEvent.LevelUp -> AppPreferences2.setLevelUpSound(soundId)
            SoundPlayer.SoundEvent.RewardClaim -> AppPreferences2.setRewardClaimSound(soundId)
            SoundPlayer.SoundEvent.ConsumeItem -> AppPreferences2.setConsumeItemSound(soundId)
            SoundPlayer.SoundEvent.Notification -> AppPreferences2.setNotificationSound(soundId)
        }
        (activity as? AudioSelectionListener)?.onAudioTypeSelected(soundEvent)
    }
}
