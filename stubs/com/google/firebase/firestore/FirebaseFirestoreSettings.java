// Stand-in for Firebase Firestore (not served): the settings of the store; the offline cache flag is kept, the store being in memory anyway.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings extends s {

    private FirebaseFirestoreSettings(boolean persistenceEnabled) {
        super(persistenceEnabled);
    }

    /** Builds the settings; persistence is on unless turned off. */
    public static final class Builder extends s.b {

        public Builder() {
        }

        public boolean isPersistenceEnabled() {
            return persistenceEnabled;
        }

        public Builder setPersistenceEnabled(boolean enabled) {
            f(enabled);
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(persistenceEnabled);
        }
    }
}
