/*
 * Event holds one event record: a place map, per-language title, description and info URL maps,
 * dates, owner, status and category fields, and user and invitation lists. Localized getters pick
 * the requested language first and then fall back to the device language, an "ENG" entry or
 * another field. toMap rebuilds these fields into a storage map with its own key names, a GeoPoint
 * for the coordinates and an adjusted end date. The place map is shared state: setCity and the
 * city setter write into it, and placeName, address, city, latLng and toMap all read from it.
 */
package app.event

import app.api.model.ApiModel
import app.event.model.PrivacyLevel
import app.model.UserRole
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.google.firebase.firestore.GeoPoint
import com.dornetra.Utils.Language
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import meetup.model.Category
import meetup.model.Status

/**
 * The JvmName annotations give the generated property accessors different JVM names, so they do
 * not clash with the explicit getX/setX functions declared below for the same properties.
 */
data class Event(
    @get:JvmName("idValue") @set:JvmName("idValue") var id: String,
    @get:JvmName("placeValue") val place: Map<String, Any>, //place is a map containing: name (String), latitude & longitude (Double), address (String)
    private val description: Map<String, String>,
    private val title: Map<String, String>,
    @get:JvmName("emojiValue") val emoji: String,
    private val image: String,
    private val infoUrl: String,
    private val infoUrlLoc: Map<String, String>,
    @get:JvmName("dateToValue") val dateTo: Date,
    @get:JvmName("dateFromValue") val dateFrom: Date,
    @get:JvmName("ownerTypeValue") val ownerType: UserRole,
    @get:JvmName("ownerIdValue") val ownerId: String,
    @get:JvmName("ownerCommunityIdValue") val ownerCommunityId: String,
    @get:JvmName("statusValue") val status: Status,
    @get:JvmName("categoryValue") val category: Category,
    @get:JvmName("categoriesSubValue") val categoriesSub: String,
    private val invitations: List<String>,
    @get:JvmName("usersListValue") @set:JvmName("usersListValue") var usersList: MutableList<String>,
    private val tagSpecialEdition: String? = "",
    @get:JvmName("thirdPartyValue") val thirdParty: Map<String, Any>? = null,
    private val isTouristic: Boolean = false,
    @get:JvmName("onlineValue") val isOnline: Boolean = false,
    @get:JvmName("physicalEventIdValue") val physicalEventId: String? = null,
    private val rank: Long,
    private val rankHistory: Map<String, List<Long>>,
    @get:JvmName("privacyValue") val privacy: PrivacyLevel
) : ApiModel, Serializable, ClusterItem {

    /** The live photo stored on the event document, set when the event is read from it. */
    var livePhoto: String? = null

    /** The stored document data the event was read from, with its id under "id". */
    var originalData: Map<String, Any>? = null

    // Returns the entry for the current device language, or "" when the map has no key for it; a
    // present but blank entry is returned as is.
    private fun getLocaleValue(map: Map<String, String>): String {
        val deviceLanguage = Language.getCurrentLanguage()
        return if (map.containsKey(deviceLanguage)) map.getValue(deviceLanguage) else ""
    }

    fun getPlace(): Map<String, Any> {
        return place
    }

    // Returns "" when the place map has no "name" key.
    val placeName: String get() {
        return if (place.containsKey("name")) place["name"] as String else {
            ""
        }
    }

    fun getPrivacy(): PrivacyLevel? {
        return privacy
    }

    fun getRank(): Long {
        return rank
    }

    fun getRankHistory(): Map<String, List<Long>> {
        return rankHistory
    }

    fun getStatus(): Status? {
        return status
    }

    fun getTagSpecialEdition(): String? {
        return tagSpecialEdition
    }

    fun getThirdParty(): Map<String, Any>? {
        return thirdParty
    }

    // Returns "" when thirdParty is null or has no "provider" key; tiqetsVenueId below follows the
    // same rule for its key.
    val provider: String get() {
        return if (thirdParty != null && thirdParty.containsKey("provider")) (thirdParty["provider"] as String) else ""
    }

    val tiqetsVenueId: String get() {
        return if (thirdParty != null && thirdParty.containsKey("tiqets_venueId")) (thirdParty["tiqets_venueId"] as String) else ""
    }

    // With title {"ENG":"Fair","ITA":""}, locale "ITA" and device language "ENG", the blank "ITA"
    // entry is skipped and "Fair" is returned. If the device-language entry is also missing or
    // blank, the localized description is used, and an empty title map goes straight to it.
    fun getLocalizedTitle(locale: String): String {
        return if (title.isNotEmpty()) {
            if (title.containsKey(locale)) {
                if (title.getValue(locale).isNotBlank()) {
                    title.getValue(locale)
                } else {
                    getLocaleValue(title).ifBlank { getLocalizedDescription(locale) }
                }
            } else {
                getLocaleValue(title).ifBlank { getLocalizedDescription(locale) }
            }
        } else {
            getLocalizedDescription(locale)
        }
    }

    fun getTitleMap(): Map<String, String>? {
        return title
    }

    fun getUsersList(): List<String>? {
        return usersList
    }

    fun isOnline(): Boolean {
        return isOnline
    }

    fun isTouristic(): Boolean {
        return isTouristic
    }

    fun setId(id: String) {
        this.id = id
    }

    // Copies the given list into a new MutableList, so the event does not hold a reference to the
    // caller's list.
    fun setUsersList(usersList: List<String>) {
        this.usersList = usersList.toMutableList()
    }

    // Several storage keys differ from the property names: image becomes "imageUrl", category
    // "categoryP", categoriesSub "categoryS", tagSpecialEdition "tagSE", usersList "users",
    // isTouristic "touristic" and isOnline "online".
    fun toMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // The place entry is rebuilt rather than copied: address and name default to "", latitude
        // and longitude are merged into one GeoPoint with 0.0 for a missing value, and city and
        // mapZones are added only when present.
        map["place"] = HashMap<String, Any?>().apply {
            put("address", place["address"] ?: "")
            put("name", place["name"] ?: "")
            put(
                "coordinates", GeoPoint(
                    place["latitude"] as Double? ?: 0.0,
                    place["longitude"] as Double? ?: 0.0
                )
            )
            place["city"]?.let {
                put("city", it)
            }
            place["mapZones"]?.let {
                put("mapZones", it)
            }
        }
        map["description"] = description
        map["title"] = title
        map["emoji"] = emoji
        map["imageUrl"] = image
        map["infoUrl"] = infoUrl
        map["infoUrlLoc"] = infoUrlLoc
        // For example, a dateTo of 00:00:00 is stored as 23:59:59 of the day before.
        val calendarTo = Calendar.getInstance()
        calendarTo.time = dateTo
        // The stored end date is one second before dateTo
        calendarTo.add(Calendar.SECOND, -1)
        map["dateTo"] = calendarTo.time
        map["dateFrom"] = dateFrom
        map["categoryP"] = category
        map["categoryS"] = categoriesSub
        map["ownerId"] = ownerId
        map["ownerType"] = ownerType
        map["ownerCommunityId"] = ownerCommunityId
        map["status"] = status
        map["users"] = usersList
        map["invitations"] = invitations
        // A null tag is written as "", because the map only takes non-null values.
        map["tagSE"] = tagSpecialEdition ?: ""
        // The "thirdParty" key is left out of the map entirely when thirdParty is null.
        if (thirdParty != null) {
            map["thirdParty"] = thirdParty
        }
        map["touristic"] = isTouristic
        map["online"] = isOnline
        map["rank"] = rank
        map["rankHistory"] = rankHistory
        map["privacy"] = privacy
        return map
    }

    // Writes into the place map held by this event, so placeName, city and toMap all see the new
    // city afterwards.
    fun setCity(cityName: String) {
        (place as HashMap<String, Any>)["city"] = cityName
    }

    // Returns "" when the place map has no "address" key.
    val address: String? get() {
        return if (place.containsKey("address")) place["address"] as String else {
            ""
        }
    }

    fun getCategoriesSub(): String? {
        return categoriesSub
    }

    fun getCategory(): Category? {
        return category
    }

    // The getter returns "" when the place map has no "city" key. The setter stores null as "".
    // The JvmName on the setter keeps it apart from the setCity function.
    @set:JvmName("setCityName") var city: String? get() {
        return if (place.containsKey("city")) place["city"] as String else {
            ""
        }
    }
        set(value) = setCity(value ?: "")

    // The ClusterItem position is the same value as latLng.
    override fun getPosition(): LatLng {
        return latLng
    }

    // Falls back to (0.0, 0.0) unless both "latitude" and "longitude" are present in the place
    // map.
    val latLng: LatLng get() {
        return if (place.containsKey("latitude") && place.containsKey("longitude")) {
            LatLng(place["latitude"] as Double, place["longitude"] as Double)
        } else {
            LatLng(0.0, 0.0)
        }
    }

    fun getDateFrom(): Date? {
        return dateFrom
    }

    fun getDateTo(): Date? {
        return dateTo
    }

    // Uses the requested locale when its entry is non-blank, otherwise the device-language entry,
    // and returns "" for an empty map.
    fun getLocalizedDescription(locale: String): String {
        return if (description.isNotEmpty()) {
            if (description.containsKey(locale)) {
                if (description.getValue(locale).isNotBlank()) {
                    description.getValue(locale)
                } else {
                    getLocaleValue(description)
                }
            } else {
                getLocaleValue(description)
            }
        } else {
            ""
        }
    }

    fun getDescriptionMap(): Map<String, String>? {
        return description
    }

    fun getEmoji(): String? {
        return emoji
    }

    fun getId(): String? {
        return id
    }

    val imageUrl: String get() {
        return image
    }

    // An empty infoUrlLoc map returns the plain infoUrl. Otherwise a locale entry that is null or
    // empty falls back to "ENG". The test is isNullOrEmpty rather than blank, so an entry of
    // spaces is returned as is.
    fun getLocalizedInfoUrl(locale: String): String {
        return if ((infoUrlLoc as HashMap<String, String>).isEmpty()) {
            infoUrl
        } else {
            if (infoUrlLoc.containsKey(locale)) {
                if (infoUrlLoc[locale].isNullOrEmpty()) {
                    infoUrlLoc["ENG"] ?: ""
                } else {
                    infoUrlLoc[locale] ?: ""
                }
            } else {
                // A locale missing from the map also falls back to the "ENG" entry, then to "",
                // like the empty-entry case above.
                infoUrlLoc["ENG"] ?: ""
            }
        }
    }

    fun getInfoUrlLoc(): Map<String, String>? {
        return infoUrlLoc
    }

    fun getInvitations(): List<String>? {
        return invitations
    }

    fun getTitleTranslations(): Map<String, String>? {
        return title
    }

    fun getOwnerCommunityId(): String {
        return ownerCommunityId
    }

    fun getOwnerId(): String? {
        return ownerId
    }

    fun getOwnerType(): UserRole {
        return ownerType
    }

    fun getPhysicalEventId(): String? {
        return physicalEventId
    }

    // ClusterItem snippet and title are always "", so a marker gets no text from them;
    // getLocalizedTitle is where the event title comes from.
    override fun getSnippet(): String {
        return ""
    }

    override fun getTitle(): String {
        return ""
    }

    // Lists every constructor property, but livePhoto and originalData are declared in the class
    // body and are not shown.
    override fun toString(): String {
        return "Event(id=$id, place=$place, description=$description, title=$title, " +
                "emoji=$emoji, image=$image, infoUrl=$infoUrl, infoUrlLoc=$infoUrlLoc, dateTo=$dateTo, dateFrom=$dateFrom, " +
                "ownerType=$ownerType, ownerId=$ownerId, ownerCommunityId=$ownerCommunityId, status=$status, category=$category, categoriesSub=$categoriesSub, " +
                "invitations=$invitations, usersList=$usersList, tagSpecialEdition=$tagSpecialEdition, thirdParty=$thirdParty, isTouristic=$isTouristic, " +
                "isOnline=$isOnline, physicalEventId=$physicalEventId, rank=$rank, rankHistory=$rankHistory, privacy=$privacy)"
    }

}
