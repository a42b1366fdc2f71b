// Stand-in for Firebase Realtime Database (not served): why a listener was cancelled (the in-memory tree never cancels one).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    /**
     * Nothing here can create one; Firebase builds them from error codes.
     */
    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
