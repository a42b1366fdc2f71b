/*
 * Wraps a user list in Result.Success for the callback; a null list throws a NullPointerException
 * before reaching it.
 */
package app.data.firestore

import app.event.User
import com.google.android.gms.tasks.OnSuccessListener

internal class ListSuccessForwarder<TResult>(
    private val callback: (Result<List<User>>) -> Unit
) : OnSuccessListener<List<User>> {
    override fun onSuccess(result: List<User>?) {
        val safeResult = result!!
        callback(Result.Success(safeResult))
    }
}
