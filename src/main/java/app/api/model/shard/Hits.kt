/*
 * Gson-mapped list of hits with the top score and a nested total object.
 */
package app.api.model.shard

import com.google.gson.annotations.SerializedName

data class Hits (
        @SerializedName("hits")      var hits      : List<Hit>?,
        @SerializedName("max_score") var maxScore : Double,
        @SerializedName("total")     var total     : Total?
)
