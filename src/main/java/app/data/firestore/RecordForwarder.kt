/*
 * Parses a fetched document into a Business profile and passes it to the listener.
 */
package app.data.firestore

import app.event.Business
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot

class RecordForwarder<TResult>(
    private val listener: OnSuccessListener<Business>
) : OnSuccessListener<DocumentSnapshot> {
    override fun onSuccess(documentSnapshot: DocumentSnapshot?) {
        val doc = documentSnapshot!!
        val parsed = FirestoreMapper.instance.parseProfile(doc)
        // A document that parses to null calls nothing, so the listener hears of neither success
        // nor failure.
        if (parsed != null) {
            listener.onSuccess(parsed)
        }
    }
}
