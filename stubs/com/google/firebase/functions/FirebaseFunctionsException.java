// Stand-in for Cloud Functions for Firebase (not served): a failed call, with the function error code.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {

    public enum Code {
        INTERNAL
    }

    private final Code code;

    FirebaseFunctionsException(String message, Code code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
