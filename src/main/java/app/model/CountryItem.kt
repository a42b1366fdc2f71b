/*
 * Holds one country record; Gson fills each field from the JSON key named in its annotation.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CountryItem(

        @SerializedName("code") val code: String,
        @SerializedName("countryId") val countryId: String,
        @SerializedName("lat") val lat: Double,
        @SerializedName("lng") val lng: Double,
        @SerializedName("name") val name: String

)
