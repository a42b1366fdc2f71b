package app.core.api.search.model

import app.api.model2.PlaceDTO
import app.api.model2.TitleDescriptionDTO
import com.google.firebase.Timestamp
import com.google.gson.annotations.SerializedName

/**
 * One event found by the REST search, with the fields of its stored document.
 */
data class EventSearchResult(
        @SerializedName("eventId")           val eventId: String,
        @SerializedName("place")             val place: PlaceDTO,
        @SerializedName("description")       val description: TitleDescriptionDTO,
        @SerializedName("title")             val title: TitleDescriptionDTO,
        @SerializedName("emoji")             val emoji: String,
        @SerializedName("imageUrl")          val imageUrl: String,
        @SerializedName("infoUrl")           val infoUrl: String,
        @SerializedName("infoUrlLoc")        val infoUrlLoc: TitleDescriptionDTO?,
        @SerializedName("dateTo")            val dateTo: Timestamp,
        @SerializedName("dateFrom")          val dateFrom: Timestamp,
        @SerializedName("ownerType")         val ownerType: String,
        @SerializedName("ownerId")           val ownerId: String,
        @SerializedName("ownerCommunityId")  val ownerCommunityId: String,
        @SerializedName("status")            val status: String,
        @SerializedName("categoryP")         val category: String,
        @SerializedName("categoryS")         val categoriesSub: String,
        @SerializedName("invitations")       val invitations: List<String>,
        @SerializedName("users")             val users: List<String>,
        @SerializedName("tagSE")             val tagSpecialEdition: String?,
        @SerializedName("thirdParty")        val thirdParty: Map<String, Any>?,
        @SerializedName("touristic")         val touristic: Boolean,
        @SerializedName("online")            val online: Boolean,
        @SerializedName("rank")              val rank: Long,
        @SerializedName("rankHistory")       val rankHistory: Map<String, List<Long>>?,
        @SerializedName("privacy")           val privacy: String?
)
