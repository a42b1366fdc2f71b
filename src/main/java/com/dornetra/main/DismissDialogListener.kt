/*
 * Dialog button listener that closes the dialog whichever button was pressed.
 */
package com.dornetra.main

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener
{
    override fun onClick(dialogInterface: DialogInterface, i: Int)
    {
        dialogInterface.dismiss()
    }
}
