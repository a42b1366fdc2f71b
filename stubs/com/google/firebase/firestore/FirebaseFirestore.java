// Stand-in for Firebase Firestore (not served): the entry point to one in-memory document store per process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    final MemoryStore store = new MemoryStore();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** A collection by its slash-separated path, e.g. "events" or "events/abc/messages". */
    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) {
            throw new NullPointerException("Provided collection path must not be null.");
        }
        checkPath(collectionPath, false);
        return new CollectionReference(this, collectionPath);
    }

    /** Writes that are applied together on commit. */
    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // Accepted at any time here; Firestore throws IllegalStateException once the instance has
        // been used.
        this.settings = settings;
    }

    /** Deletes every document and drops every snapshot listener. */
    public Task<Void> clearPersistence() {
        // Here this deletes all data and silences listeners; Firestore's clearPersistence only
        // clears the local cache, and fails unless the instance is not yet started or has been
        // terminated.
        store.clear();
        return Tasks.forResult(null);
    }

    Task<Void> write(MemoryStore.Write write) {
        return write(Collections.singletonList(write));
    }

    Task<Void> write(List<MemoryStore.Write> writes) {
        try {
            store.commit(writes);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /** A document path has an even number of non-empty segments, a collection path an odd one. */
    static void checkPath(String path, boolean document) {
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
            }
        }
        if ((segments.length % 2 == 0) != document) {
            throw new IllegalArgumentException("Invalid " + (document ? "document" : "collection")
                    + " reference. " + (document ? "Document" : "Collection") + " references must have an "
                    + (document ? "even" : "odd") + " number of segments, but " + path + " has " + segments.length);
        }
    }
}
