// Stand-in for Firebase's base exception (Firebase is not served): the type every Firebase stand-in fails with.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
