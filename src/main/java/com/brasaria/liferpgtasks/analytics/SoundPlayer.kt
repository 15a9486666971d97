/*
 * Plays short sound effects for app events, taking the clip from an id stored in AppPreferences2.
 * An id that matches the built-in table plays a raw resource, and any other id is treated as a
 * path to a custom audio file. The public play methods go through playSoundById, which sends the
 * id to playSoundData or to playCustomSoundFile. Both paths release every player in the shared
 * players list before creating a new one, so only one sound plays at a time, and each player
 * removes itself from the list when it finishes. The name getters map stored ids back to display
 * names.
 */
package com.brasaria.liferpgtasks.analytics

import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.util.AppPreferences2
import java.io.File
import java.io.IOException

class SoundPlayer {

    companion object {
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var instance: SoundPlayer? = null

        @JvmStatic
        fun getInstance(): SoundPlayer {
            if (instance == null) {
                instance = SoundPlayer()
            }
            return instance!!
        }
    }

    enum class SoundEvent {
        TaskCompletion,
        TaskFail,
        LevelUp,
        RewardClaim,
        ConsumeItem,
        Notification
    }
    
    /**
     * internalId is the value kept in preferences, name is the label used by the name lookups, and
     * soundResId is the raw resource that gets played.
     */
    private data class SoundData(
        val internalId: String,
        val name: String,
        val soundResId: Int
    )
    
    /**
     * Holds the players created by either playback path; an entry leaves the list when its
     * playback completes or when releaseAllPlayers clears it.
     */
    private val players = mutableListOf<MediaPlayer>()

    /**
     * Ids and names are each unique in this table, which matters because every lookup uses find
     * and takes the first match.
     */
    private val sounds = listOf(
        SoundData("1", "Blip", R.raw.blip),
        SoundData("2", "Bubble slip", R.raw.bubble_slip),
        SoundData("3", "Fail", R.raw.fail),
        SoundData("4", "Good news", R.raw.good_news),
        SoundData("5", "Laser gun", R.raw.laser_gun),
        SoundData("6", "Level up", R.raw.level_up),
        SoundData("7", "Magic whip", R.raw.magic_whip),
        SoundData("8", "Money", R.raw.money),
        SoundData("9", "No go", R.raw.no_go),
        SoundData("10", "Notification A", R.raw.notification_a),
        SoundData("11", "Notification B", R.raw.notification_b),
        SoundData("12", "Notification C", R.raw.notification_c),
        SoundData("13", "Success", R.raw.success),
        SoundData("14", "Tear down", R.raw.tear_down),
        SoundData("15", "Teleport", R.raw.teleport),
        SoundData("16", "Vinyl", R.raw.vinyl),
        SoundData("17", "Warning", R.raw.warning),
        SoundData("18", "Wood prompt", R.raw.wood_prompt)
    )
    
    /**
     * An id missing from the table is passed on as a file path, so "6" plays the level_up resource
     * while a stored custom path goes to playCustomSoundFile.
     */
    private fun playSoundById(soundId: String, force: Boolean, forceNotificationPlayback: Boolean) {
        val soundData = sounds.find { it.internalId == soundId }
        if (soundData != null) {
            playSoundData(soundData, force, forceNotificationPlayback)
        } else {
            playCustomSoundFile(soundId, force, forceNotificationPlayback)
        }
    }

    /**
     * Returns true for the priority-only, none and alarms-only filters, so callers stay silent
     * under any Do Not Disturb mode; below API 23 the filter is not queried and false is returned.
     */
    private fun isInterruptionFilterActive(): Boolean {
        // Check if user has enabled Do Not Disturb mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager = DoItNowApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val interruptionFilter = notificationManager.currentInterruptionFilter
            return when (interruptionFilter) {
                NotificationManager.INTERRUPTION_FILTER_PRIORITY,
                NotificationManager.INTERRUPTION_FILTER_NONE,
                NotificationManager.INTERRUPTION_FILTER_ALARMS -> true
                NotificationManager.INTERRUPTION_FILTER_ALL -> false
                else -> false
            }
        } else {
            return false
        }
    }
    
    private fun playSoundData(soundData: SoundData, force: Boolean, forceNotificationPlayback: Boolean) {
        if (!AppPreferences2.isSoundsDisabled() || force) {
            createLogTag().i("Playing sound: ${soundData.name}")
            
            // Stops and frees any sound still playing before the new one starts.
            releaseAllPlayers()
            try {
                val player = MediaPlayer().also {
                    // The player is added to the list before setup, so releaseAllPlayers can free
                    // it even if a later step throws or returns.
                    players.add(it)
                    if (forceNotificationPlayback) {
                        // Notification-ringtone usage with sonification content lets the system
                        // treat the clip as a notification sound; without the flag the player
                        // keeps its default attributes.
                        it.setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    }
                    
                    // openRawResourceFd returns null for a resource it cannot open as a
                    // descriptor, and the whole method then returns with nothing played.
                    val afd = DoItNowApp.getInstance().resources.openRawResourceFd(soundData.soundResId) ?: return
                    // The finally closes the descriptor whether or not setDataSource succeeds; the
                    // player no longer needs it once setDataSource returns.
                    try {
                        it.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    } finally {
                        afd.close()
                    }
                    
                    // Playback starts from the prepared callback, and the completion callback
                    // releases the player and removes it from the list, so finished players do not
                    // pile up.
                    it.setOnPreparedListener { mp ->
                        startPlayer(mp)
                    }
                    
                    it.setOnCompletionListener { mp ->
                        releasePlayer(mp)
                    }
                    
                    it.prepare()
                }
            } catch (e: IllegalStateException) {
                // playback errors are ignored
            } catch (e: IOException) {
                // IllegalStateException from the player is ignored silently, while an IOException
                // is logged.
                this@SoundPlayer.createLogTag().e(e, "Error playing sound")
            }
        }
    }
    
    private fun startPlayer(player: MediaPlayer) {
        player.start()
    }
    
    private fun releasePlayer(player: MediaPlayer) {
        player.release()
        players.remove(player)
    }
    
    /**
     * A name not in the table plays nothing, and this path never applies notification attributes.
     */
    fun playSoundByName(soundName: String, forcePlaySound: Boolean) {
        val soundId = sounds.find { it.name == soundName }?.internalId
        if (soundId != null) {
            playSoundById(soundId, forcePlaySound, false)
        }
    }
    
    fun playCustomSoundFile(soundPath: String, force: Boolean, forceNotificationPlayback: Boolean = false) {
        if (!AppPreferences2.isSoundsDisabled() || force) {
            createLogTag().i("Playing custom sound: $soundPath")
            
            releaseAllPlayers()
            
            val soundFile = File(soundPath)
            // This check runs after releaseAllPlayers, so a missing path still stops any sound
            // that is already playing.
            if (!soundFile.exists()) {
                this@SoundPlayer.createLogTag().w("Sound file don't exist: $soundPath")
                return
            }
            
            try {
                MediaPlayer().also {
                    players.add(it)
                    if (forceNotificationPlayback) {
                        it.setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build()
                        )
                    }
                    
                    it.setDataSource(soundPath)
                    it.setOnPreparedListener { mp ->
                        startCustomPlayer(mp)
                    }
                    
                    it.setOnCompletionListener { mp ->
                        releaseCustomPlayer(mp)
                    }
                    
                    if (players.contains(it)) {
                        it.prepare()
                    }
                }
            } catch (e: IOException) {
                this@SoundPlayer.createLogTag().e(e, "Error playing custom sound")
            }
        }
    }
    
    private fun startCustomPlayer(player: MediaPlayer) {
        player.start()
    }
    
    private fun releaseCustomPlayer(player: MediaPlayer) {
        player.release()
        players.remove(player)
    }
    
    /**
     * Notification and fail sounds are skipped under Do Not Disturb and use notification
     * attributes; playFailSoundNoAttributes plays the same fail sound without the check or the
     * attributes.
     */
    fun playNotificationSound() {
        if (isInterruptionFilterActive()) return
        playSoundById(AppPreferences2.getNotificationSound(), false, true)
    }
    
    fun playRewardClaimSound() {
        playSoundById(AppPreferences2.getRewardClaimSound(), false, false)
    }
    
    fun playFailSound() {
        if (isInterruptionFilterActive()) return
        playSoundById(AppPreferences2.getFailSound(), false, true)
    }
    
    fun playFailSoundNoAttributes() {
        playSoundById(AppPreferences2.getFailSound(), false, false)
    }
    
    fun playSuccessSound() {
        playSoundById(AppPreferences2.getSuccessSound(), false, false)
    }
    
    /**
     * Releases every tracked player, including one still playing, and then empties the list.
     */
    fun releaseAllPlayers() {
        val playersCopy = ArrayList(players)
        playersCopy.forEach {
            it.release()
        }
        players.clear()
    }
    
    /**
     * Maps the stored id back to its display name, so "8" yields "Money"; an id not in the table,
     * such as a custom file path, is returned unchanged.
     */
    fun getConsumeItemSoundName() = AppPreferences2.getConsumeItemSound().let { soundId ->
        sounds.find { it.internalId == soundId }?.name ?: soundId
    }
    
    fun getLevelUpSoundName() = AppPreferences2.getLevelUpSound().let { soundId ->
        sounds.find { it.internalId == soundId }?.name ?: soundId
    }
    
    fun getNotificationSoundName() = AppPreferences2.getNotificationSound().let { soundId ->
        sounds.find { it.internalId == soundId }?.name ?: soundId
    }
    
    fun getRewardClaimSoundName() = AppPreferences2.getRewardClaimSound().let { soundId ->
        sounds.find { it.internalId == soundId }?.name ?: soundId
    }
    
    /**
     * Gives the names in table order, the same strings that playSoundByName and getSoundIdByName
     * accept.
     */
    fun getSoundNames() = sounds.map { it.name }
    
    fun getFailSoundName() = AppPreferences2.getFailSound().let { soundId ->
        sounds.find { it.internalId == soundId }?.name ?: soundId
    }
    
    fun getSuccessSoundName() = AppPreferences2.getSuccessSound().let { soundId ->
        sounds.find { it.internalId == soundId }?.name ?: soundId
    }
    
    /**
     * Returns null for any name not in the table.
     */
    fun getSoundIdByName(name: String) = sounds.find { it.name == name }?.internalId
    
    fun playConsumeItemSound() {
        playSoundById(AppPreferences2.getConsumeItemSound(), false, false)
    }
    
    fun playLevelUpSound() {
        playSoundById(AppPreferences2.getLevelUpSound(), false, false)
    }
}
