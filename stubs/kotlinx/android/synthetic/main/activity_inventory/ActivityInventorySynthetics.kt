/*
 * Gives the views of this layout as properties of any Activity. Reading one whose id is not in the
 * current layout throws NullPointerException here, while the plugin's synthetic property returns
 * null.
 */
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_inventory

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton

// Stands in for what the Kotlin Android Extensions plugin (not usable with this compiler) generated
// from res/layout/activity_inventory.xml: one property per view id the app uses (no view cache).
inline val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
inline val Activity.title_tv: TextView get() = findViewById<TextView>(R.id.title_tv)!!
inline val Activity.selectedItemsToolbar: SelectedItemsToolbar get() = findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!
inline val Activity.bottomNavigationTabs: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.bottomNavigationTabs)!!
inline val Activity.fab: FloatingActionButton get() = findViewById<FloatingActionButton>(R.id.fab)!!
inline val Activity.items_quantity: TextView get() = findViewById<TextView>(R.id.items_quantity)!!
inline val Activity.inventoryRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.inventoryRecyclerView)!!
inline val Activity.progressView: View get() = findViewById<View>(R.id.progressView)!!
inline val Activity.emptyTextView: TextView get() = findViewById<TextView>(R.id.emptyTextView)!!
inline val Activity.coachmarksContainer: View get() = findViewById<View>(R.id.coachmarksContainer)!!
inline val Activity.coachmark1: View get() = findViewById<View>(R.id.coachmark1)!!
inline val Activity.coachmark2: View get() = findViewById<View>(R.id.coachmark2)!!
inline val Activity.coachmark3: View get() = findViewById<View>(R.id.coachmark3)!!
inline val Activity.coachmark4: View get() = findViewById<View>(R.id.coachmark4)!!
