/*
 * Gson-mapped pair of a city name and place id, both nullable.
 */
package app.data.city

import com.google.gson.annotations.SerializedName

data class CityDataResponse(

    @SerializedName("city")
    val city: String?,

    @SerializedName("place_id")
    val placeId: String?


)
