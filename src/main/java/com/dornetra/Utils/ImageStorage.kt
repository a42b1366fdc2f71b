/*
 * Creates a new cache file for each capture and hands it out as a content Uri that other apps can
 * write to.
 */
package com.dornetra.Utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Where pictures taken or cropped in the app are written before upload.
 */
object ImageStorage {

    /**
     * A content Uri (through the app's FileProvider, authority "<package>.provider") for a new,
     * empty JPEG file under the cache's "images" folder; the camera or the cropper writes to it.
     */
    fun createImageUri(context: Context): Uri {
        val folder = File(context.cacheDir, "images")
        folder.mkdirs()
        // createTempFile adds a unique part after the prefix, so calls in the same millisecond get
        // separate files; it throws IOException when the file cannot be made.
        val file = File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", folder)
        return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }
}
