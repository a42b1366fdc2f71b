package app.data.firestore

import com.google.android.gms.tasks.OnFailureListener

/**
 * Passes a failure on to the wrapped listener; when that listener is null, the failure is dropped.
 */
class ForwardingFailure(
    private val listener: OnFailureListener?
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        listener?.onFailure(e)
    }
}
