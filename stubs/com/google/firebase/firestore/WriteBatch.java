// Stand-in for Firebase Firestore (not served): writes collected and applied together, all or none.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {

    private final FirebaseFirestore firestore;
    private final List<MemoryStore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /** Replaces the document with the data on commit. */
    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(MemoryStore.Write.set(documentRef.path, Values.encodeDocument(data), false));
        return this;
    }

    public Task<Void> commit() {
        // Firestore throws on any use of a batch after commit(), while this batch can still be
        // added to and committed again.
        return firestore.write(new ArrayList<>(writes));
    }
}
