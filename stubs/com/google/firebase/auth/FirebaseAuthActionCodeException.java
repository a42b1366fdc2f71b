// Stand-in for Firebase Auth (not served): failure for an invalid or used action code.
package com.google.firebase.auth;

public class FirebaseAuthActionCodeException extends FirebaseAuthException {

    public FirebaseAuthActionCodeException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
