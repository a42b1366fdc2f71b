package app.data.firestore

import app.event.MapZone
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.b0

internal class TagListMapper<TResult>(
    private val listener: OnSuccessListener<List<MapZone>>
) : OnSuccessListener<b0> {
    /**
     * A null snapshot throws, so the listener is never called for it.
     */
    override fun onSuccess(querySnapshot: b0?) {
        val result = querySnapshot!!
        listener.onSuccess(FirestoreMapper.instance.parseAreas(result))
    }
}
