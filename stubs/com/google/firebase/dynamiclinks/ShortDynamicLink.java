// Stand-in for Firebase Dynamic Links (not served): the short link made for a dynamic link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    /**
     * Firebase's also has getPreviewLink and getWarnings.
     */
    Uri getShortLink();
}
