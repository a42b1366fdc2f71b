/*
 * Gson-mapped cluster holding a position and a count; every field has a default, with id empty and
 * the rest null.
 */
package app.api.model2

import com.google.gson.annotations.SerializedName

data class UtpClusterDto (
    @SerializedName("id")    val id    : String = "",
    @SerializedName("lng")   val lng   : Double? = null,
    @SerializedName("count") val count : Int? = null,
    @SerializedName("lat")   val lat   : Double? = null)
