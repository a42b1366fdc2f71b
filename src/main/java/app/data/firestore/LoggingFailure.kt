/*
 * Prints the failure's localized message to standard output, then passes the same exception to the
 * wrapped listener.
 */
package app.data.firestore

import com.google.android.gms.tasks.OnFailureListener

class LoggingFailure(
    private val listener: OnFailureListener
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        println(e.localizedMessage)
        listener.onFailure(e)
    }
}
