package com.dornetra.Utils

import android.content.Context

/**
 * Reads files shipped in the app's assets.
 */
object AssetReader {

    /**
     * The whole asset as UTF-8 text; throws IOException when the asset is missing.
     */
    fun readAssetText(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
