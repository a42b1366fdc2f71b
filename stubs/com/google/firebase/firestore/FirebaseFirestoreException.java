// Stand-in for Firebase Firestore (not served): the error a failed Firestore operation carries, with its code.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    /** Why an operation failed. */
    public enum Code {
        /**
         * Firestore's Code enum has many more values.
         */
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
