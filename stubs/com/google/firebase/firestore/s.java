// Stand-in for Firebase Firestore (not served): the shortened names of FirebaseFirestoreSettings (s) and its Builder (s.b).
package com.google.firebase.firestore;

public class s {

    final boolean persistenceEnabled;

    s(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    /** Shortened name of FirebaseFirestoreSettings.Builder. */
    public static class b {

        boolean persistenceEnabled = true;

        /** Shortened name of FirebaseFirestoreSettings.Builder.setPersistenceEnabled. */
        public b f(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }
    }
}
