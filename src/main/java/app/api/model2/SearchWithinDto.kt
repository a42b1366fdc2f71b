/*
 * Gson-mapped search-within result holding cluster entries and single upto entries, alongside a
 * count.
 */
package app.api.model2

import com.google.gson.annotations.SerializedName

data class SearchWithinDto (
        @SerializedName("uptosClusters") var uptosClusters : List<UtpClusterDto>?,
        @SerializedName("count") var count : Int,
        @SerializedName("uptos") var uptos : List<UptoDto>?
)
