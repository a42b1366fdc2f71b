/*
 * Runs the stored action when the combined task completes, on success or failure alike, without
 * reading the task's result.
 */
package app.data.firestore

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class CompletionCallback<TResult>(
    private val action: () -> Unit
) : OnCompleteListener<List<Task<*>>> {
    override fun onComplete(task: Task<List<Task<*>>>) {
        action()
    }
}
