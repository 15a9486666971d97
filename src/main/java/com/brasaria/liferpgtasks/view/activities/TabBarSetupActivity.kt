/*
 * Lets the user tick which optional tabs the bottom bar shows. The checklist is built in code from
 * every Tab except HERO and MENU. The saved tabs are read once from PreferencesRepository to set
 * the ticks, and only then is the click listener attached, so taps made before loading save
 * nothing. Each tap writes the full ticked list.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.PreferencesRepository
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.BottomNavigationView
import rx.android.schedulers.AndroidSchedulers

/**
 * Chooses which sections the bottom tab bar shows (PreferencesRepository tabs). HERO and MENU are
 * always shown, so only the other tabs are listed; each tick is saved at once.
 */
class TabBarSetupActivity : ThemedActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivityWithAnimation(Intent(context, TabBarSetupActivity::class.java))
        }
    }

    private val preferencesRepository = PreferencesRepository()
    /**
     * Row i of the list is tabs[i]; both loading and saving rely on this index match.
     */
    private val tabs = BottomNavigationView.Tab.values()
        .filter { it != BottomNavigationView.Tab.HERO && it != BottomNavigationView.Tab.MENU }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
            tabs.map { it.name.lowercase().replaceFirstChar { c -> c.uppercase() } })
        setContentView(list)
        title = getString(R.string.tab_bar_setup)
        // take(1) reads the stored tabs once, so later emissions do not reset ticks the user is
        // editing.
        subscriptions.add(preferencesRepository.getTabs().take(1).observeOn(AndroidSchedulers.mainThread()).subscribe { shown ->
            tabs.forEachIndexed { i, tab -> list.setItemChecked(i, shown.contains(tab)) }
            // Saves the ticked tabs in enum order, not in the order they were tapped.
            list.setOnItemClickListener { _, _, _, _ ->
                preferencesRepository.setTabs(tabs.filterIndexed { i, _ -> list.isItemChecked(i) })
            }
        })
    }
}
