package app.data.firestore

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.d_2
import io.reactivex.Observable

/**
 * Realtime Database source on the given root reference: each observed location emits its value
 * now and on every change, until the subscription is disposed.
 */
class FirebaseEditionRepository(private val reference: d_2) : FirebaseDataSource {

    override fun getFirebaseDataBase(): d_2 = reference

    override fun observeValue(query: d_2): Observable<DataSnapshot> = Observable.create { emitter ->
        val listener = query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                emitter.onNext(snapshot)
            }

            override fun onCancelled(error: DatabaseError) {
                emitter.onError(error.toException())
            }
        })
        emitter.setCancellable { query.removeEventListener(listener) }
    }
}
