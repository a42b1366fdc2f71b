/*
 * Gson-mapped search hit: underscore-prefixed JSON keys bind to plain fields, and score is the
 * only non-null field.
 */
package app.api.model.shard

import com.google.gson.annotations.SerializedName

data class Hit (
        @SerializedName("_id")     var id     : String?,
        @SerializedName("_index")  var index  : String?,
        @SerializedName("_score")  var score : Double,
        @SerializedName("_source") var source : Source?,
        @SerializedName("_type")   var type   : String?
)
