/*
 * Turns a successful Void task into true for a Boolean listener; this class only ever sends true.
 */
package app.data.firestore

import com.google.android.gms.tasks.OnSuccessListener

class ForwardingTrueSuccess<TResult>(
    private val listener: OnSuccessListener<Boolean>
) : OnSuccessListener<Void> {
    override fun onSuccess(unused: Void?) {
        listener.onSuccess(true)
    }
}
