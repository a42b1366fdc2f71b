/*
 * Parses each query snapshot as chats and joins the results, in list order, into a single
 * Result.Success.
 */
package app.data.firestore

import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class QueryListFlattener<TResult>(
    private val callback: (Result<List<Any?>>) -> Unit
) : OnSuccessListener<List<QuerySnapshot>> {
    override fun onSuccess(list: List<QuerySnapshot>) {
        val tmp = ArrayList<Any?>()
        for (t in list) {
            tmp.addAll(FirestoreMapper.instance.parseChats(t))
        }
        // An empty input list still gives a success holding an empty list; toList hands over a new
        // list rather than tmp.
        callback(Result.Success(tmp.toList()))
    }
}
