// Stand-in for Firebase Firestore (not served): one document added to, changed in or removed from a query's result.
package com.google.firebase.firestore;

public class DocumentChange {

    /** The kind of change. */
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    /**
     * Unlike Firestore's DocumentChange, no old or new index is kept.
     */
    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** The document after the change, or as it was last seen for a removal. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
