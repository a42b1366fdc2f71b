/*
 * On failure it logs to FirestoreRepository under MAP / REMOTE_CONFIG, with the exception message
 * or a default text and the current user id or "NO_ID". Any exception thrown while logging is
 * swallowed.
 */
package app.map

import app.data.firestore.FirestoreRepository
import com.google.android.gms.tasks.OnFailureListener

object RemoteConfigFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        try {
            val cause = exception.message ?: "Error retrieving remote config."
            FirestoreRepository.logError("MAP",
                "REMOTE_CONFIG",
                "error trying to retrieve remote config.",
                cause, FirestoreRepository.currentUserId ?: "NO_ID")
        } catch (ex: Exception){
        }
    }
}
