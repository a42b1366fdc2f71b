/*
 * Finds the geohash cells that cover a map's visible region and gives each cell's four corner
 * coordinates. getSurroundingHashes picks a hash length from the zoom with getPrecisionForZoom. It
 * asks GeoHashCover for the hashes covering the region's box, decodes each one with decodeBounds,
 * and collects the results by hash string. Nothing is kept between calls.
 */
package app.events.geo

import geohash.cover.GeoHashCover
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion

object GeoHashHelper {

    /**
     * Keys are hash strings. Each value maps TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT and BOTTOM_RIGHT to
     * a LatLng. If the cover returns a hash twice, its entry is simply overwritten.
     */
    fun getSurroundingHashes(visibleRegion: VisibleRegion, zoom: Float): HashMap<String, HashMap<String, LatLng>> {

        val hyb = hashMapOf<String, HashMap<String, LatLng>>()

        // The box is given by the region's far-left corner and its near-right corner.
        val items: List<Pair<String, HashMap<String, LatLng>>> = GeoHashCover.coverBoundingBox(
                visibleRegion.farLeft.latitude,
                visibleRegion.farLeft.longitude,
                visibleRegion.nearRight.latitude,
                visibleRegion.nearRight.longitude,
                getPrecisionForZoom(zoom)).hashes.map { decodeBounds(it) }

        items.forEach { hyb[it.first] = it.second }

        return hyb
    }

    /**
     * Lower zooms get shorter hashes and larger cells. For example, zoom 10.5 gives 4, zoom 2
     * gives 1, and zoom 20 falls through to 8.
     */
    fun getPrecisionForZoom(zoom: Float): Int {
        if (zoom < 3) {
            return 1
        } else if (zoom >= 3 && zoom < 6) {
            return 2
        } else if (zoom >= 6 && zoom < 9) {
            return 3
        } else if (zoom >= 9 && zoom < 11) {
            return 4
        } else if (zoom >= 11 && zoom < 13) {
            return 5
        } else if (zoom >= 13 && zoom < 16) {
            return 6
        } else if (zoom >= 16 && zoom < 18) {
            return 7
        } else {
            return 8
        }
    }

    /**
     * Decodes by repeated halving: each character's five bits, from highest to lowest, narrow
     * longitude and latitude in turn, starting with longitude. For example, "s" has index 24,
     * which is binary 11000, so it gives latitude 0..45 and longitude 0..45.
     */
    private fun decodeBounds(hash: String): Pair<String, HashMap<String, LatLng>> {
        var isEven = true

        var latMin = -90.0
        var latMax = 90.0

        var lonMin = -180.0
        var lonMax = 180.0

        val bits = intArrayOf(16, 8, 4, 2, 1)

        for (i in 0 until hash.length) {
            // A character outside the alphabet gives -1, whose bits are all set, so each of its
            // steps keeps the upper half.
            val cd = "0123456789bcdefghjkmnpqrstuvwxyz".indexOf(hash[i])

            for (j in 0 until 5) {
                if (isEven) {
                    val lonMid = (lonMin + lonMax) / 2
                    if ((cd and bits[j]) == 0) {
                        lonMax = lonMid
                    } else {
                        lonMin = lonMid
                    }
                } else {
                    val latMid = (latMin + latMax) / 2
                    if ((cd and bits[j]) == 0) {
                        latMax = latMid
                    } else {
                        latMin = latMid
                    }
                }

                // The flag carries over from one character to the next, so the second character
                // starts with latitude.
                isEven = !isEven
            }
        }

        // latMax is the north edge and lonMin is the west edge.
        return Pair(hash, hashMapOf("TOP_LEFT" to LatLng(latMax, lonMin),
                "TOP_RIGHT" to LatLng(latMax, lonMax),
                "BOTTOM_LEFT" to LatLng(latMin, lonMin),
                "BOTTOM_RIGHT" to LatLng(latMin, lonMax)))
    }
}
