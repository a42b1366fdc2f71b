// Stand-in for Cloud Functions for Firebase (not served): what a callable function returns (no call succeeds here).
package com.google.firebase.functions;

public class HttpsCallableResult {

    private HttpsCallableResult() {
    }
}
