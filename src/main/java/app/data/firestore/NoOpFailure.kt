/*
 * A single shared failure listener that ignores every exception it receives.
 */
package app.data.firestore

import com.google.android.gms.tasks.OnFailureListener

internal object NoOpFailure : OnFailureListener {
    override fun onFailure(e: Exception) {
    }
}
