// Stand-in for Firebase Storage (not served): a failed storage operation with Firebase's error code.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {

    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int errorCode;
    private final int httpResultCode;

    private StorageException(int errorCode, int httpResultCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.httpResultCode = httpResultCode;
    }

    static StorageException objectNotFound() {
        return new StorageException(ERROR_OBJECT_NOT_FOUND, 404, "Object does not exist at location.", null);
    }

    static StorageException unknown(Throwable cause) {
        return new StorageException(ERROR_UNKNOWN, 0,
                "An unknown error occurred, please check the HTTP result code and inner exception for server response.",
                cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpResultCode() {
        return httpResultCode;
    }
}
