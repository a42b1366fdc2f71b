/*
 * A stateless failure listener that discards each exception, for use wherever a failure callback
 * is required.
 */
package app.data.firestore

import com.google.android.gms.tasks.OnFailureListener

object NoOpFailure2 : OnFailureListener {
    override fun onFailure(e: Exception) {}
}
