// Stand-in for Firebase Performance Monitoring (not served): instrumented connections are logged and returned as they are.
package com.google.firebase.perf.network;

import android.util.Log;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Returns the connection itself, having logged its URL. */
    public static Object instrument(Object connection) {
        if (connection instanceof URLConnection) {
            Log.d("FirebasePerformance", "Network request " + ((URLConnection) connection).getURL());
        }
        // Firebase returns a timing wrapper for HTTP and HTTPS connections; this stub always
        // returns the object passed in, unwrapped.
        return connection;
    }
}
