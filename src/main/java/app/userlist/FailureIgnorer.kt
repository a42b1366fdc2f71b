/*
 * Empty failure listener that drops any failed task's exception without acting on it.
 */
package app.userlist

import com.google.android.gms.tasks.OnFailureListener

internal object FailureIgnorer : OnFailureListener {
    override fun onFailure(exception: Exception) {
        // Failures are deliberately ignored.
    }
}
