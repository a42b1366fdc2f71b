// Stand-in for Anko's alert dialog helper (Anko is not served): an AlertDialog builder with message and title,
// and the positive and negative buttons that its init block adds.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(context: Context) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)

    fun positiveButton(text: CharSequence, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(text: CharSequence, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
    AlertBuilder(this).apply {
        builder.setMessage(message)
        // An empty title is skipped here, while Anko sets any non-null title.
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        init?.invoke(this)
    }
