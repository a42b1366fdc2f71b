// Stand-in for Firebase Dynamic Links (not served): ShortDynamicLink under its short name, the result links are built into.
package com.google.firebase.m;

import android.net.Uri;

import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class h_2 implements ShortDynamicLink {

    private final Uri shortLink;

    public h_2(Uri shortLink) {
        this.shortLink = shortLink;
    }

    @Override
    public Uri getShortLink() {
        return shortLink;
    }

    /** getShortLink() under its short name. */
    public Uri k0() {
        return getShortLink();
    }
}
