package app.api.model2

import com.google.gson.annotations.SerializedName

/**
 * Ids of the users whose uptos fall in one cluster.
 */
data class ClusterUptosResponse(
        @SerializedName("usersIds") val usersIds: List<String>
)
