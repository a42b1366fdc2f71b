/*
 * Describes a circular zone by its center and radius in kilometres, along with a status and
 * description. equals, hashCode and toString all use the same five fields.
 */
package app.event

import com.google.android.gms.maps.model.LatLng
import meetup.model.Status

class MapZone(val id: String,
              val center: LatLng,
              val status: Status,
              val description: String,
              val radiusInKms: Double) {

    /**
     * Converts kilometres to metres, so 2.5 gives 2500.0.
     */
    val radiusMeters: Double get() = radiusInKms * 1000

    /** The zone's document id, the same value as [id]. */
    val zoneId: String get() = id

    /**
     * The radius is compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0. This
     * matches Double.hashCode below, which keeps equal zones hashing alike.
     */
    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other !is MapZone) false
        else id == other.id &&
                center == other.center &&
                status == other.status &&
                description == other.description &&
                radiusInKms.compareTo(other.radiusInKms) == 0

    override fun hashCode(): Int =
        (((id.hashCode() * 31 +
                center.hashCode()) * 31 +
                status.hashCode()) * 31 +
                description.hashCode()) * 31 +
                radiusInKms.hashCode()

    override fun toString(): String = "MapZone(id=" + id + ", center=" + center + ", status=" + status + ", description=" + description + ", radiusInKms=" + radiusInKms + ")"

}
