/*
 * Passes a failed task to the callback as an ErrorResult with the exception's localized message,
 * or an empty one if there is none.
 */
package app.data.firestore

import com.google.android.gms.tasks.OnFailureListener

class ErrorMessageFailureThree(
    private val callback: (Result<*>) -> Unit
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        callback(Result.ErrorResult(e.localizedMessage ?: ""))
    }
}
