/*
 * Gson-mapped hit count, with a relation string that qualifies the value.
 */
package app.api.model.shard

import com.google.gson.annotations.SerializedName

data class Total(
        @SerializedName("relation") var relation: String?,
        @SerializedName("value") var value: Int
)
