/*
 * Adapts Realtime Database listeners to RxJava: observeValue registers a ValueEventListener per
 * subscription, forwards every snapshot as an item and a cancellation as an error, and removes the
 * listener on dispose. getFirebaseDataBase hands out the constructor's root reference for callers
 * to build child queries.
 */
package app.data.firestore

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.DatabaseReference
import io.reactivex.Observable

/**
 * Realtime Database source on the given root reference: each observed location emits its value
 * now and on every change, until the subscription is disposed.
 */
class FirebaseEditionRepository(private val reference: DatabaseReference) : FirebaseDataSource {

    override fun getFirebaseDataBase(): DatabaseReference = reference

    override fun observeValue(query: DatabaseReference): Observable<DataSnapshot> = Observable.create { emitter ->
        val listener = query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                emitter.onNext(snapshot)
            }

            override fun onCancelled(error: DatabaseError) {
                emitter.onError(error.toException())
            }
        })
        // Without this, the listener would keep firing after the subscriber disposed.
        emitter.setCancellable { query.removeEventListener(listener) }
    }
}
