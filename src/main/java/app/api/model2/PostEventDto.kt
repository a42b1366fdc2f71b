/*
 * Gson-mapped event position; the userFirebaseId JSON key binds to the userId property.
 */
package app.api.model2

import com.google.gson.annotations.SerializedName

data class PostEventDto(
        @SerializedName("lat") val lat: Double,
        @SerializedName("lng") val lng: Double,
        @SerializedName("userFirebaseId") val userId: String
)
