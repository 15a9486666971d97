/*
 * A listener that does nothing; AlertDialog still dismisses itself when the button is pressed.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        //NOOP
    }
}
