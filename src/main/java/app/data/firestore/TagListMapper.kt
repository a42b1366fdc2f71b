/*
 * Parses a query snapshot into a list of MapZone areas and forwards that list to the listener.
 */
package app.data.firestore

import app.event.MapZone
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

internal class TagListMapper<TResult>(
    private val listener: OnSuccessListener<List<MapZone>>
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(querySnapshot: QuerySnapshot?) {
        // A null snapshot throws a NullPointerException here rather than reaching the listener.
        val result = querySnapshot!!
        listener.onSuccess(FirestoreMapper.instance.parseAreas(result))
    }
}
