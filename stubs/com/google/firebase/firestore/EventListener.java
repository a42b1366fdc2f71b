// Stand-in for Firebase Firestore (not served): the callback of a snapshot listener.
package com.google.firebase.firestore;

public interface EventListener<T> {

    /** Called with the new snapshot, or with the error that ended the listening. */
    void onEvent(T value, FirebaseFirestoreException error);
}
