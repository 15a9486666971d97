/*
 * A dialog button listener that opens the donation screen, using the context given at
 * construction; that context must be non-null when clicked.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.content.Context
import android.content.DialogInterface

import com.brasaria.liferpgtasks.features.purchases.DonationActivity

internal class DonationClickListener(private val context: Context?) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        DonationActivity.start(context!!, false)
    }
}
