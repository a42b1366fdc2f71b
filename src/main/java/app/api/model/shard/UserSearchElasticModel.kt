/*
 * Root Gson model of a user search response, wrapping hits, the shards object, the timed_out flag
 * and the took count.
 */
package app.api.model.shard

import com.google.gson.annotations.SerializedName

data class UserSearchElasticModel (
        @SerializedName("hits")      var hits     : Hits?,
        @SerializedName("_shards")   var shards   : Shards?,
        @SerializedName("timed_out") var timedOut : Boolean,
        @SerializedName("took")      var took     : Int
)
