/*
 * Gson-mapped upto entry where status stays a raw string and the coordinates key binds to point.
 */
package app.api.model2

import com.google.gson.annotations.SerializedName

data class UptoDto(
        @SerializedName("idFirebase") val idFirebase: String,
        @SerializedName("emoji") val emoji: String,
        @SerializedName("status") val status: String,
        @SerializedName("coordinates") val point: GeoPoint
)
