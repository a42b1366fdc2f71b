package app.data.firestore

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

/**
 * Reports completion as a Boolean through onSuccess: true if the task succeeded, false otherwise,
 * and the exception is not passed on.
 */
class SuccessFlagForwarder<TResult>(
    private val listener: OnSuccessListener<Boolean>
) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        listener.onSuccess(task.isSuccessful)
    }
}
