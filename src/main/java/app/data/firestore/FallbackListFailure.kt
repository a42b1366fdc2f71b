package app.data.firestore

import com.google.android.gms.tasks.OnFailureListener

/**
 * On failure, it hands the callback the preset fallback list instead of an error, so the exception
 * is discarded.
 */
class FallbackListFailure(
    private val callback: (List<Any?>) -> Unit,
    private val fallback: List<Any?>
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        callback(fallback)
    }
}
