// Stand-in for Firebase Dynamic Links (not served): DynamicLink.IosParameters under its short name, a_2 its Builder.
package com.google.firebase.m;

import com.google.firebase.dynamiclinks.DynamicLink;

public class c_2 extends DynamicLink.IosParameters {

    private c_2() {
        super(null);
    }

    public static class a_2 extends DynamicLink.IosParameters.Builder {

        public a_2(String bundleId) {
            super(bundleId);
        }
    }
}
