/*
 * Once all tasks complete, it appends the Uri of each successful task to the shared list and
 * passes that same list to the callback.
 */
package app.data.firestore

import android.net.Uri
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class UriCollector<TResult>(
    private val uris: MutableList<Uri>,
    private val callback: (List<Uri>) -> Unit
) : OnCompleteListener<List<Task<*>>> {
    override fun onComplete(task: Task<List<Task<*>>>) {
        for (t in task.result) {
            // Failed tasks are skipped, so the list can be shorter than the number of tasks.
            if (t.exception == null) {
                uris.add(t.result as Uri)
            }
        }
        callback(uris)
    }
}
