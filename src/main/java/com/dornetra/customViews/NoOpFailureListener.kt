/*
 * Play services task failure listener that ignores every exception it receives.
 */
package com.dornetra.customViews

import com.google.android.gms.tasks.OnFailureListener

internal object NoOpFailureListener : OnFailureListener {
    override fun onFailure(it: Exception) {
        /* no-op */
    }
}
