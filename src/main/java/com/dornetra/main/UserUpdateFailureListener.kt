/*
 * Logs a failed user update to FirestoreRepository under the LOGIN tags, with the localized
 * message or an empty string and the current user id or NO_ID.
 */
package com.dornetra.main

import app.data.firestore.FirestoreRepository
import com.google.android.gms.tasks.OnFailureListener

object UserUpdateFailureListener : OnFailureListener
{
    override fun onFailure(it: Exception)
    {
        val userId = FirestoreRepository.getCurrentUserId() ?: "NO_ID"
        FirestoreRepository.logError(
            "LOGIN",
            "user_logged",
            "Can't update user",
            it.localizedMessage ?: "",
            userId)
    }
}
