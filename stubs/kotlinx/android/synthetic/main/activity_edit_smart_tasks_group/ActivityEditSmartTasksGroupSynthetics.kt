/*
 * Gives each view of this layout as a property of any Activity. Reading a property whose id is not
 * in the layout now shown throws NullPointerException here, where the plugin's synthetic property
 * gives null instead.
 */
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_edit_smart_tasks_group

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.brasaria.liferpgtasks.R

// Stands in for what the Kotlin Android Extensions plugin (not usable with this compiler) generated
// from res/layout/activity_edit_smart_tasks_group.xml: one property per view id the app uses (no view cache).
inline val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
inline val Activity.include_toolbar: View get() = findViewById<View>(R.id.include_toolbar)!!
inline val Activity.etGroupName: EditText get() = findViewById<EditText>(R.id.etGroupName)!!
inline val Activity.swShowOnlyHabits: Switch get() = findViewById<Switch>(R.id.swShowOnlyHabits)!!
inline val Activity.dateContainer: View get() = findViewById<View>(R.id.dateContainer)!!
inline val Activity.dateTextView: TextView get() = findViewById<TextView>(R.id.dateTextView)!!
inline val Activity.difficultyContainer: View get() = findViewById<View>(R.id.difficultyContainer)!!
inline val Activity.difficultyTextView: TextView get() = findViewById<TextView>(R.id.difficultyTextView)!!
inline val Activity.importanceContainer: View get() = findViewById<View>(R.id.importanceContainer)!!
inline val Activity.importanceTextView: TextView get() = findViewById<TextView>(R.id.importanceTextView)!!
inline val Activity.fearContainer: View get() = findViewById<View>(R.id.fearContainer)!!
inline val Activity.fearTextView: TextView get() = findViewById<TextView>(R.id.fearTextView)!!
inline val Activity.taskTitleContainer: View get() = findViewById<View>(R.id.taskTitleContainer)!!
inline val Activity.taskTitleTextView: TextView get() = findViewById<TextView>(R.id.taskTitleTextView)!!
inline val Activity.skillContainer: View get() = findViewById<View>(R.id.skillContainer)!!
inline val Activity.skillTextView: TextView get() = findViewById<TextView>(R.id.skillTextView)!!
inline val Activity.iconClearSkillFilter: View get() = findViewById<View>(R.id.iconClearSkillFilter)!!
inline val Activity.characteristicContainer: View get() = findViewById<View>(R.id.characteristicContainer)!!
inline val Activity.characteristicTextView: TextView get() = findViewById<TextView>(R.id.characteristicTextView)!!
inline val Activity.iconClearCharacteristicFilter: View get() = findViewById<View>(R.id.iconClearCharacteristicFilter)!!
