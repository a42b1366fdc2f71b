// Stand-in for Cloud Functions for Firebase (not served): a callable function; calls fail as when the backend is unreachable.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.net.ConnectException;

/**
 * The app's functions run on its backend, which has no stand-in here (the one the app calls,
 * sendPushToFriendsFromUserContact, pushes notifications to the user's friends), so every call
 * fails with the INTERNAL error the client gives when the request cannot be sent.
 */
public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new FirebaseFunctionsException("INTERNAL", FirebaseFunctionsException.Code.INTERNAL,
                new ConnectException("No Cloud Functions backend to send " + name + " to")));
    }
}
