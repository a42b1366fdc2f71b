/*
 * Gson-mapped place that can be flattened into a string-keyed map, splitting its coordinates into
 * separate latitude and longitude entries.
 */
package app.api.model2

import com.google.gson.annotations.SerializedName

data class PlaceDTO(
        @SerializedName("address")     var address: String?,
        @SerializedName("city")        var city: String?,
        @SerializedName("coordinates") var coordinates: Coordinates,
        @SerializedName("geohash")     var geohash: String?,
        @SerializedName("name")        var name: String?,
        @SerializedName("mapZones")    var mapZones: List<String>?
){
        /**
         * Returns a mutable HashMap where null fields stay as null values instead of being
         * dropped, and coordinates is read directly because it is declared non-null.
         */
        fun toMap() = hashMapOf(
                "address" to address,
                "city" to city,
                "latitude" to coordinates.latitude,
                "longitude" to coordinates.longitude,
                "geohash" to geohash,
                "name" to name,
                "mapZones" to mapZones
        )
}
