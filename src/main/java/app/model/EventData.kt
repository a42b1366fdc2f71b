/*
 * Holds one event's details as a data class whose fields are all mutable and defaulted, so it gets
 * a no-argument constructor that Firebase's object mapping can use. Implementing Serializable lets
 * the whole object be serialized.
 */
package app.model

import com.google.firebase.database.IgnoreExtraProperties
import java.io.Serializable

/**
 * Database keys without a matching property are skipped, not logged; latitude and longitude stay
 * strings defaulting to "0.0".
 */
@IgnoreExtraProperties
data class EventData(

    var eventEmoji: String = "",
    var sharyPlanType: CircularItem = CircularItem.CUSTOM_EMOJI,

    var acceptationManual: Boolean = false,
    var latitude: String = "0.0",
    var longitude: String = "0.0",

    var initialDate: String = "",
    var finalDate: String = "",

    var initialHour: String = "",
    var finalHour: String = "",

    var placeName: String = "",
    var address: String = "",

    var description: String = "",

    var adminProfileImageUrl: String = "",
    var provider: LoginProvider = LoginProvider.GOOGLE,

    var category: String = "",


    var localizable: Map<String, String>? = mapOf(),
    var privateCommunityID: String = "",
    var privateGroupID: String = "",
    var businessUserID: String = "",

    var title: String = "",
    var titleLocalizable : Map<String, String>? = mapOf(),
    var headerImageUrl : String= "",
    var visibleOnMap: Boolean? = true

) : Serializable
