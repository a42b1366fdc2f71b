// Stand-in for Firebase Firestore (not served): whether a set() replaces the document or merges into it.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    /** Only the fields given are written; the document's other fields are kept. */
    public static SetOptions merge() {
        return MERGE;
    }
}
