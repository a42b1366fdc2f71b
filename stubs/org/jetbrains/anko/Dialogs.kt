// Stand-in for Anko's alert dialog helper (Anko is not served): an AlertDialog builder with message and title.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context

fun Context.alert(message: CharSequence, title: CharSequence? = null): AlertDialog.Builder =
    AlertDialog.Builder(this).setMessage(message).apply { if (title != null) setTitle(title) }
