/*
 * Keeps one shared map from user id to Uri in a companion object, for the life of the process.
 */
package com.dornetra.Utils

import android.net.Uri
import java.util.HashMap

class UserUriCache {
  companion object instance {
    private val uris = HashMap<String, Uri>()

    /**
     * Passing null removes the entry, so hasUri is never true for a null Uri.
     */
    fun setUri(userId: String, uri: Uri?) {
        if(uri != null)
            uris[userId] = uri
        else
            uris.remove(userId)
    }

    fun hasUri(userId: String) = uris.containsKey(userId)
    fun getUri(userId: String) = uris[userId]
  }
}
