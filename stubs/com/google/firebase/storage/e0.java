// Stand-in for Firebase Storage (not served): UploadTask under its short name, with b_2 its TaskSnapshot.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** The upload task StorageReference hands out; {@link b_2} is the snapshot it completes with. */
public class e0 extends UploadTask {

    e0(Task<b_2> task) {
        super(task);
    }

    public static class b_2 extends UploadTask.TaskSnapshot {

        b_2(StorageMetadata metadata, long bytes) {
            super(metadata, bytes);
        }
    }
}
