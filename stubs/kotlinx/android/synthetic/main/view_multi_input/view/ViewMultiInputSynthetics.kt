@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.view_multi_input.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.brasaria.liferpgtasks.R

// Stands in for what the Kotlin Android Extensions plugin (not usable with this compiler) generated
// from res/layout/view_multi_input.xml for the `.view.*` form: one property per view id the app uses (no view cache).
inline val View.editText: EditText get() = findViewById<EditText>(R.id.editText)!!
inline val View.seekBar: SeekBar get() = findViewById<SeekBar>(R.id.seekBar)!!
inline val View.titleTextView: TextView get() = findViewById<TextView>(R.id.titleTextView)!!
inline val View.titleImageView: ImageView get() = findViewById<ImageView>(R.id.titleImageView)!!
inline val View.titleUnitsView: TextView get() = findViewById<TextView>(R.id.titleUnitsView)!!
