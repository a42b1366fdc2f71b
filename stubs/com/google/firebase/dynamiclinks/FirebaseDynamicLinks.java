// Stand-in for Firebase Dynamic Links (not served): the entry point that starts building a link.
package com.google.firebase.dynamiclinks;

import com.google.firebase.m.f_2;

public abstract class FirebaseDynamicLinks {

    protected FirebaseDynamicLinks() {
    }

    /** The instance, which is {@link f_2}, this class under its short name. */
    public static FirebaseDynamicLinks getInstance() {
        return f_2.c();
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** createDynamicLink() under its short name. */
    public DynamicLink.Builder a() {
        return createDynamicLink();
    }
}
