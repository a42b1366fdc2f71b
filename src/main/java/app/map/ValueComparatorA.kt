/*
 * Orders Pair<Marker, Float> items ascending by their Float, so 1.5 comes before 3.0. A non-Pair
 * argument fails the cast.
 */
package app.map

import com.google.android.gms.maps.model.Marker

class ValueComparatorA<T> : Comparator<T> {

    override fun compare(d1: T, d2: T): Int {
        return compareValues((d1 as Pair<Marker, Float>).second, (d2 as Pair<Marker, Float>).second)
    }
}
