/*
 * Dialog button listener that does nothing but dismiss the dialog it was clicked in.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.DialogInterface

private object EditTaskDismissListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
