// Stand-in for Firebase Firestore (not served): the handle that stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    /** Stops the listener; no snapshot is delivered to it afterwards. */
    void remove();
}
