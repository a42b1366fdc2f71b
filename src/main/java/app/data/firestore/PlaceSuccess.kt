/*
 * Parses a fetched document as a chat Group and hands it to the callback, wrapped in
 * Result.Success.
 */
package app.data.firestore

import app.event.Group
import app.firestore.parser.FirestoreMapper
import com.google.firebase.firestore.DocumentSnapshot
import com.google.android.gms.tasks.OnSuccessListener

class PlaceSuccess<TResult>(
    private val callback: (Result<Group>) -> Unit
) : OnSuccessListener<DocumentSnapshot> {
    override fun onSuccess(snapshot: DocumentSnapshot?) {
        // A null snapshot throws here, so the callback is not reached.
        val result = snapshot!!
        callback(Result.Success(FirestoreMapper.instance.parseChat(result)))
    }
}
