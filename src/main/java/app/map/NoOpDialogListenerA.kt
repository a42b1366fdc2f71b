/*
 * Dialog click listener whose body is empty, so clicks run no code.
 */
package app.map

import android.content.DialogInterface

object NoOpDialogListenerA : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
