@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_themes

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R

// Stands in for what the Kotlin Android Extensions plugin (not usable with this compiler) generated
// from res/layout/activity_themes.xml: one property per view id the app uses (no view cache).
inline val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
inline val Activity.themes_toolbar: Toolbar get() = findViewById<Toolbar>(R.id.themes_toolbar)!!
