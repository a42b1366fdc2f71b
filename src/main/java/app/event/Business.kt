/*
 * Holds one business record: identity, status, roles, cities and several free-form maps,
 * serialisable as a whole. The address, localized description and Stripe customer id are not
 * stored fields; they are read from the businessInfo, description and stripe maps on each call.
 * Equality covers every constructor property, nullable flags included.
 */
package app.event

import app.model.UserRole
import meetup.model.Status
import java.io.Serializable
import java.util.Date

data class Business(
    val id: String,
    val name: String,
    val email: String,
    val status: Status,
    val createdDate: Date,
    val types: List<UserRole>,
    val cities: List<String>,
    val businessInfo: Map<String, Any>,
    val communityInfo: Map<String, Any>,
    val description: Map<String, String>,
    val stripe: Map<String, String>,
    /** Stored flag: the business shows in the city the user selected. */
    val onSelectedCity: Boolean? = false,
    /** Stored flag: the business shows for places abroad. */
    val abroadPlace: Boolean? = false
) : Serializable {
    /**
     * An empty map or missing key gives ""; a null or non-String value under "address" makes the
     * cast throw.
     */
    val address: String
        get() = if (businessInfo.isNotEmpty() && businessInfo.containsKey("address")) businessInfo["address"] as String else ""

    fun getLocalizedDescription(locale: String): String {
        // Only the exact locale is used, with no fallback: {"ENG" to "  "} asked for "ENG" gives
        // "" because the text is blank.
        return if (description.isNotEmpty() && description.containsKey(locale) && description.getValue(locale).isNotBlank()) description.getValue(locale) else ""
    }

    override fun equals(other: Any?): Boolean {
        // A null other also fails here, since its javaClass is null.
        if (javaClass != other?.javaClass) return false
        other as Business
        if (id != other.id) return false
        if (name != other.name) return false
        if (email != other.email) return false
        if (status != other.status) return false
        if (createdDate != other.createdDate) return false
        if (types != other.types) return false
        if (cities != other.cities) return false
        if (businessInfo != other.businessInfo) return false
        if (communityInfo != other.communityInfo) return false
        if (description != other.description) return false
        if (stripe != other.stripe) return false
        if (onSelectedCity != other.onSelectedCity) return false
        if (abroadPlace != other.abroadPlace) return false
        return true
    }

    fun getCustomerId(): String? {
        // Null only when the key is absent.
        return if (stripe.containsKey("customerId")) stripe["customerId"] else null
    }
}
