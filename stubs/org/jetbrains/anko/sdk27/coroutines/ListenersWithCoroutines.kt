// Stand-in for Anko's editor-action listener (Anko is not served): the handler runs on the main thread.
package org.jetbrains.anko.sdk27.coroutines

import android.view.KeyEvent
import android.widget.TextView

/**
 * The handler is called directly here, not launched as a coroutine as in Anko.
 */
fun TextView.onEditorAction(
    returnValue: Boolean = false,
    handler: (v: TextView?, actionId: Int, event: KeyEvent?) -> Unit
) {
    setOnEditorActionListener { v, actionId, event ->
        handler(v, actionId, event)
        returnValue
    }
}
