/*
 * Applies a JSON map style, read from string resources, to a Google map.
 */
package com.dornetra.Utils

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import es.melnevio.dornetra.R

/**
 * The app's look for Google maps: the map's own points of interest are hidden so the plans'
 * markers stand out.
 */
object MapStyler {

    /**
     * Returns false when the map refused the style.
     */
    fun applyStyle(context: Context?, map: GoogleMap): Boolean {
        // A null context, such as a detached fragment's, skips styling and reports false.
        val json = context?.getString(R.string.map_style_json) ?: return false
        return map.setMapStyle(MapStyleOptions(json))
    }
}
