// Stand-in for Firebase Dynamic Links (not served): the entry point that starts building a link.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    protected FirebaseDynamicLinks() {
    }

    /** Its one instance. */
    public static FirebaseDynamicLinks getInstance() {
        // Needs no FirebaseApp, unlike Firebase, whose getInstance uses the default app.
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
