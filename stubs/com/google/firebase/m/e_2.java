// Stand-in for Firebase Dynamic Links (not served): DynamicLink.SocialMetaTagParameters under its short name, a_2 its Builder.
package com.google.firebase.m;

import com.google.firebase.dynamiclinks.DynamicLink;

public class e_2 extends DynamicLink.SocialMetaTagParameters {

    private e_2() {
        super(null);
    }

    public static class a_2 extends DynamicLink.SocialMetaTagParameters.Builder {
    }
}
