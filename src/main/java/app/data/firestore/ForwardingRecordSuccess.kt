/*
 * When a write succeeds, it forwards the event supplied at construction, because the Void result
 * carries nothing to report.
 */
package app.data.firestore

import app.event.Event
import com.google.android.gms.tasks.OnSuccessListener

class ForwardingRecordSuccess<TResult>(
    private val listener: OnSuccessListener<Event>,
    private val event: Event
) : OnSuccessListener<Void> {
    override fun onSuccess(unused: Void?) {
        listener.onSuccess(event)
    }
}
