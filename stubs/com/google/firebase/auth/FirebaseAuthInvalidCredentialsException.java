// Stand-in for Firebase Auth (not served): failure for malformed or wrong credential (wrong password, bad email, bad SMS code).
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
