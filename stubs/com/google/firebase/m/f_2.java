// Stand-in for Firebase Dynamic Links (not served): FirebaseDynamicLinks under its short name, its one instance.
package com.google.firebase.m;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

public class f_2 extends FirebaseDynamicLinks {

    private static final f_2 INSTANCE = new f_2();

    private f_2() {
    }

    /** FirebaseDynamicLinks.getInstance() under its short name. */
    public static f_2 c() {
        return INSTANCE;
    }
}
