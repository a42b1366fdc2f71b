// Stand-in for Firebase Dynamic Links (not served): DynamicLink.AndroidParameters under its short name, a_3 its Builder.
package com.google.firebase.m;

import com.google.firebase.dynamiclinks.DynamicLink;

public class a_2 extends DynamicLink.AndroidParameters {

    private a_2() {
        super(null);
    }

    public static class a_3 extends DynamicLink.AndroidParameters.Builder {

        public a_3(String packageName) {
            super(packageName);
        }
    }
}
