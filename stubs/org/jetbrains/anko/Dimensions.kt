package org.jetbrains.anko

import android.content.Context

// Stands in for Anko's dimension helper (org.jetbrains.anko:anko-commons, not served here): dp to
// whole pixels with the display density, as Anko computes it.
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
