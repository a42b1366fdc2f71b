// Stand-in for Firebase Firestore (not served): the settings of the store; the offline cache flag is kept, the store being in memory anyway.
package com.google.firebase.firestore;

/**
 * Unlike Firestore's class, built settings offer no isPersistenceEnabled getter.
 */
public final class FirebaseFirestoreSettings {

    final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    /** Builds the settings; persistence is on unless turned off. */
    public static final class Builder {

        boolean persistenceEnabled = true;

        public Builder() {
        }

        public boolean isPersistenceEnabled() {
            return persistenceEnabled;
        }

        public Builder setPersistenceEnabled(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(persistenceEnabled);
        }
    }
}
