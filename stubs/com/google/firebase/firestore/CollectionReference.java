// Stand-in for Firebase Firestore (not served): the address of a collection, a query over all its documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class CollectionReference extends Query {

    private static final String ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getId() {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    /** A new document with a generated 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARACTERS.charAt(RANDOM.nextInt(ID_CHARACTERS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null) {
            throw new NullPointerException("Provided document path must not be null.");
        }
        String path = collectionPath + "/" + documentPath;
        FirebaseFirestore.checkPath(path, true);
        return new DocumentReference(firestore, path);
    }

    /** Writes the data as a new document with a generated id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference reference = document();
        Task<Void> written = reference.set(data);
        // The task is already complete on return, since the write is applied at once; Firestore's
        // task stays pending until the backend acknowledges the write, offline included.
        return written.isSuccessful()
                ? Tasks.forResult(reference) : Tasks.<DocumentReference>forException(written.getException());
    }
}
