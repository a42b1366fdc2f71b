// Stand-in for Firebase Auth (not served): the base of every auth failure, carrying Firebase's error code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /** The Firebase error code, e.g. {@code ERROR_WRONG_PASSWORD}. */
    public String getErrorCode() {
        return errorCode;
    }
}
