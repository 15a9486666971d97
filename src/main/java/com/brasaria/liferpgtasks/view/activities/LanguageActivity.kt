package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.AppPreferences2
import java.util.Locale

/**
 * Picks the app language that LocaleManager applies (AppPreferences2 localeLang; empty means the
 * device's language). Settings finishes when it opens this screen, so choosing a language or Back
 * opens Settings again, now in the chosen language.
 */
class LanguageActivity : ThemedActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivityWithAnimation(Intent(context, LanguageActivity::class.java))
        }

        /** The chosen language's name in that language, or the device-language label. */
        fun languageName(): String {
            val language = AppPreferences2.getLocaleLang()
            if (language.isNullOrEmpty()) {
                return DoItNowApp.getAppContext().getString(R.string.device_language)
            }
            val locale = Locale(language)
            return locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The languages the app's resources are given in (app_languages), device language first.
        val languages = listOf("") + resources.getStringArray(R.array.app_languages)
            .sortedBy { Locale(it).getDisplayLanguage(Locale(it)) }
        val names = languages.map {
            if (it.isEmpty()) getString(R.string.device_language)
            else Locale(it).getDisplayLanguage(Locale(it)).replaceFirstChar { c -> c.titlecase(Locale(it)) }
        }
        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, names)
        list.setItemChecked(languages.indexOf(AppPreferences2.getLocaleLang() ?: ""), true)
        list.setOnItemClickListener { _, _, position, _ ->
            AppPreferences2.setLocaleLang(languages[position])
            onBackPressed()
        }
        setContentView(list)
        title = getString(R.string.language)
    }

    override fun onBackPressed() {
        SettingsActivity.start(this)
        finish()
    }
}
