// Stand-in for Firebase Dynamic Links (not served): DynamicLink.NavigationInfoParameters under its short name, a_2 its Builder.
package com.google.firebase.m;

import com.google.firebase.dynamiclinks.DynamicLink;

public class d_2 extends DynamicLink.NavigationInfoParameters {

    private d_2() {
        super(null);
    }

    public static class a_2 extends DynamicLink.NavigationInfoParameters.Builder {
    }
}
