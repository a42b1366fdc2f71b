// Stand-in for Firebase's quota exception (Firebase is not served): raised when a service refuses more requests.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
