/*
 * Continuation that, once the upload task completes, returns the task that fetches the stored
 * reference's download URL, without reading the upload's own result.
 */
package com.dornetra.main

import android.net.Uri
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

class DownloadUrlContinuation(
    private val ref: StorageReference
) : Continuation<UploadTask.TaskSnapshot,Task<Uri>>
{
    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri>
    {
        return ref.downloadUrl
    }

}
