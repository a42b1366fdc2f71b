/*
 * Merges the snapshots of several parallel queries once all of them have finished. Each successful
 * snapshot whose first document has ownerId but no placeId is parsed into events and added to
 * collected. The events are then deduplicated into target, and the callback receives resultMap,
 * which this class never changes.
 */
package app.data.firestore

import app.event.Event
import app.firestore.parser.FirestoreMapper
import app.logging.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.DocumentSnapshot

class PlaceMergeListenerTwo<TResult>(
    private val callback: (HashMap<*, *>) -> Unit,
    private val resultMap: HashMap<*, *>,
    private val collected: MutableList<Event>,
    private val target: MutableList<Event>
) : OnCompleteListener<List<Task<*>>> {
    override fun onComplete(task: Task<List<Task<*>>>) {
        val list = task.result

        for (t in list) {
            // A failed subtask is logged and skipped, so the callback fires once, below.
            if (t.exception != null) {
                Logger.error("Exception: ${t.exception?.localizedMessage}")
            } else {
                val collection = t.result as QuerySnapshot
                // Only the first document is checked, so the whole snapshot is taken or skipped on
                // it; for example, a first document holding both ownerId and placeId skips the
                // snapshot.
                if (!collection.isEmpty && !(collection.documents[0] as DocumentSnapshot).contains("placeId") && (collection.documents[0] as DocumentSnapshot).contains(
                        "ownerId"
                    )
                ) {
                    collected.addAll(FirestoreMapper.instance.parseEvents(collection))
                }
            }
        }

        // Deduplicate by ID
        val distinct = collected.distinctBy { it.id }
        // distinctBy keeps the first event for each id, so ids a, b, a add a, b to target;
        // collected itself keeps its duplicates.
        target.addAll(distinct)

        callback(resultMap)
    }
}
