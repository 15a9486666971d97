package com.brasaria.liferpgtasks

import android.content.Context
import android.net.ConnectivityManager
import com.brasaria.liferpgtasks.util.AppPreferences2
import rx.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.Locale

/**
 * Downloads the user guide page, in Russian or English after the app's language, into the cache,
 * so the guide opens without waiting for the network. Without a network nothing is loaded.
 */
class UserGuideLoader {

    fun load() {
        val context = DoItNowApp.getAppContext()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.activeNetworkInfo?.isConnected != true) {
            return
        }
        val link = if (Locale.getDefault().language == "ru") AppPreferences2.getUserGuideRuLink() else AppPreferences2.getUserGuideLink()
        val target = File(context.cacheDir, GUIDE_FILE_NAME)
        val partial = File(context.cacheDir, "$GUIDE_FILE_NAME.part")
        runDelayedOnScheduler(Schedulers.io(), 0L) {
            try {
                URL(link).openStream().use { input -> partial.outputStream().use { input.copyTo(it) } }
                if (!partial.renameTo(target)) throw IOException("Could not replace $target")
            } catch (e: IOException) {
                partial.delete()
                createLogTag().w(e, "User guide not loaded")
            }
        }
    }

    companion object {
        const val GUIDE_FILE_NAME = "user_guide.html"
    }
}
