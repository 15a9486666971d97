package com.brasaria.liferpgtasks.util

import android.os.Build

object BuildVersionUtils {

    /**
     * Notification channels exist from Android O on.
     */
    @JvmStatic
    fun supportsChannels(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
