/*
 * Reports a successful Void task to the callback as Result.Success(true), with no value to
 * forward.
 */
package app.data.firestore

import com.google.android.gms.tasks.OnSuccessListener

class TrueSuccessTwo<TResult>(
    private val callback: (Result<Boolean>) -> Unit
) : OnSuccessListener<Void> {
    override fun onSuccess(unused: Void?) {
        callback(Result.Success(true))
    }
}
