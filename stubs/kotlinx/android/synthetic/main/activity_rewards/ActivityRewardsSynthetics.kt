@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_rewards

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

// Stands in for what the Kotlin Android Extensions plugin (not usable with this compiler) generated
// from res/layout/activity_rewards.xml: one property per view id the app uses (no view cache).
inline val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
inline val Activity.selectedItemsToolbar: SelectedItemsToolbar get() = findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!
inline val Activity.tabs: TabLayout get() = findViewById<TabLayout>(R.id.tabs)!!
inline val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!
inline val Activity.appbar: AppBarLayout get() = findViewById<AppBarLayout>(R.id.appbar)!!
inline val Activity.addRewardFAB: FloatingActionButton get() = findViewById<FloatingActionButton>(R.id.addRewardFAB)!!
inline val Activity.bottomNavigationTabs: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.bottomNavigationTabs)!!
