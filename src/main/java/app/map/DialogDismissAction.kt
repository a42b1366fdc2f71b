/*
 * Dialog-dismiss function object; invoke simply delegates to dismissDialog.
 */
package app.map

import android.content.DialogInterface

object DialogDismissAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dismissDialog(dialog)
    }

    fun dismissDialog(dialog: DialogInterface){
        dialog.dismiss()
    }
}
