/*
 * Computes the set of geohash cells that cover a latitude and longitude box. coverBoundingBox
 * turns the corners into integer row and column indices with cellIndex, walks that grid, and has
 * encode turn each pair into a hash string. Columns are taken modulo the column count, which lets
 * a box that crosses the 180th meridian continue from the last column into the first.
 */
package geohash.cover

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * The geohash cells of one length that together cover a bounding box, row by row from the top
 * left cell.
 */
class GeoHashCover private constructor(val hashes: Set<String>) {

    companion object {

        /**
         * Each of the 32 symbols stands for one 5-bit group, so a hash of length n carries 5n
         * bits.
         */
        private const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"

        /**
         * Every cell of [length] characters that the box touches, edges included. A box whose right
         * longitude is west of its left one crosses the 180th meridian and wraps around it.
         */
        fun coverBoundingBox(
            topLeftLat: Double,
            topLeftLon: Double,
            bottomRightLat: Double,
            bottomRightLon: Double,
            length: Int
        ): GeoHashCover {
            // Bits alternate from longitude, so longitude gets the odd bit of an odd total.
            val lonBits = (5 * length + 1) / 2
            // For length 1, lonBits is 3 and latBits is 2, giving 8 columns and 4 rows.
            val latBits = 5 * length / 2
            val lonCells = 1L shl lonBits
            val latCells = 1L shl latBits

            // Taking max and min accepts the two latitudes in either order. The +90 and +180
            // shifts move degrees onto [0, 180] and [0, 360].
            val top = cellIndex(max(topLeftLat, bottomRightLat) + 90.0, 180.0, latCells)
            val bottom = cellIndex(min(topLeftLat, bottomRightLat) + 90.0, 180.0, latCells)
            val left = cellIndex(topLeftLon + 180.0, 360.0, lonCells)
            var right = cellIndex(bottomRightLon + 180.0, 360.0, lonCells)
            // Example at length 1: left 170 maps to column 7 and right -170 to column 0. right
            // becomes 8, so the loop visits 7 and then 8, which the modulo below turns into 0.
            if (bottomRightLon < topLeftLon) right += lonCells

            val hashes = LinkedHashSet<String>()
            // Rows run from the northern index downwards, and LinkedHashSet keeps that order while
            // dropping repeats.
            for (lat in top downTo bottom) {
                for (lon in left..right) {
                    hashes.add(encode(lat, lon % lonCells, latBits, lonBits))
                }
            }
            return GeoHashCover(hashes)
        }

        /** The cell a value of [0, span] falls in; the upper edge belongs to the last cell. */
        private fun cellIndex(value: Double, span: Double, cells: Long): Long =
            min(cells - 1, max(0L, floor(value / span * cells).toLong()))

        /** Interleaves the bits, longitude first, and writes them five at a time. */
        private fun encode(latIndex: Long, lonIndex: Long, latBits: Int, lonBits: Int): String {
            val hash = StringBuilder()
            var lonLeft = lonBits
            var latLeft = latBits
            var value = 0
            // Example for row 2 and column 4 at length 1: the bits taken are lon 1, lat 1, lon 0,
            // lat 0, lon 0. After five steps value is 24, and the character at index 24 is
            // appended.
            for (bit in 0 until lonBits + latBits) {
                value = value shl 1
                if (bit % 2 == 0) {
                    lonLeft--
                    value = value or ((lonIndex shr lonLeft) and 1L).toInt()
                } else {
                    latLeft--
                    value = value or ((latIndex shr latLeft) and 1L).toInt()
                }
                // Every fifth bit completes a group, so the hash gains one character per five bits
                // and value restarts at 0 for the next group.
                if (bit % 5 == 4) {
                    hash.append(BASE32[value])
                    value = 0
                }
            }
            return hash.toString()
        }
    }
}
