// Stand-in for Firebase Auth (not served): failure for unknown account (ERROR_USER_NOT_FOUND).
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
