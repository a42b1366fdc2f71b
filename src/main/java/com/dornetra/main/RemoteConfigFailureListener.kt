/*
 * When the remote config fetch fails, records the error through FirestoreRepository with fixed
 * tags, the exception message or a default text, and the current user id or NO_ID.
 */
package com.dornetra.main

import app.data.firestore.FirestoreRepository
import com.google.android.gms.tasks.OnFailureListener

object RemoteConfigFailureListener : OnFailureListener
{
    override fun onFailure(exception: Exception)
    {
        // Any exception thrown while logging is caught and dropped, so it does not escape the
        // callback.
        try
        {
            val message = exception.message ?: "Error retrieving remote config."
            val userId = FirestoreRepository.getCurrentUserId() ?: "NO_ID"
            FirestoreRepository.logError(
                "MAIN_ACTIVITY",
                "REMOTE_CONFIG",
                "error trying to retrieve remote config.",
                message, userId)
        } catch (e: Exception) {}
    }
}
