/*
 * Gson-mapped body of a hit; the snake_case user_id key binds to userId.
 */
package app.api.model.shard

import com.google.gson.annotations.SerializedName

data class Source (
        @SerializedName("user_id") var userId : String?,
        @SerializedName("name") var name : String?
)
