/*
 * Turns Firestore document snapshots into the app's model objects: events, users, business
 * profiles, chats, communities, cities, interests, map zones, messages, feed items and special
 * editions. Each single-document parser reads the fields it needs. If a required field is missing,
 * has the wrong type or holds an unknown enum name, it returns null; optional fields fall back to
 * defaults. Each list parser walks a query result, calls the matching single-document parser and
 * keeps only the non-null results, in query order. convertEvents builds events from search results
 * rather than from snapshots.
 */
package app.firestore.parser

import app.core.api.search.model.EventSearchResult
import app.event.Business
import app.event.DefaultCity
import app.event.Event
import app.event.Feed
import app.event.Group
import app.event.InterestModel
import app.event.MapZone
import app.event.Message
import app.event.PrivateCommunity
import app.event.PublicCommunity
import app.event.PublicCommunityBuilder
import app.event.ServerStatus
import app.event.User
import app.event.UserPhone
import meetup.model.Category
import meetup.model.ConversationType
import meetup.model.EventType
import meetup.model.ItemType
import meetup.model.Status
import app.event.model.PrivacyLevel
import app.model.NotificationType
import app.model.SpecialEdition
import app.model.UpFor
import app.model.UpForUser
import app.model.UserRole
import app.logging.Logger
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.dornetra.Utils.toLatLng
import java.util.Calendar

/**
 * Holds no state of its own, so every parser depends only on the snapshot or list passed in, and
 * calls may be made in any order.
 */
object FirestoreMapper {

    /** The mapper itself, for the callers that reach it through this name. */
    val instance: FirestoreMapper
        get() = this

    /**
     * Builds a feed item from a notification document; every field except the document id is
     * required.
     */
    private fun parseNotification(documentSnapshot: DocumentSnapshot?): Feed? {
        // The whole body sits inside one try, so any exception thrown while reading, casting or
        // converting the type name yields null instead of propagating.
        try {
            // A null snapshot skips the block and falls through to the final null.
            documentSnapshot?.let {
                val id = it.id
                val date = it.getDate("date") ?: return null
                val eventId = it.getString("eventId") ?: return null
                // The safe cast checks only that the value is a list; the element type is not
                // verified, so a list of non-strings still passes here.
                val readBy = it.get("readBy") as? MutableList<String> ?: return null
                val userFrom = it.getString("userFrom") ?: return null
                val userTo = it.get("userTo") as? MutableList<String> ?: return null
                // EventType.valueOf throws for an unknown name; the surrounding catch turns that
                // into null.
                val type = EventType.valueOf(it.getString("type") ?: return null)
                return Feed(id, date, eventId, readBy, type, userFrom, userTo)
            }
        } catch (e: java.lang.Exception) {
            return null
        }
        return null
    }

    /**
     * Returns null when the snapshot is null or the document does not exist. name, emoji and
     * categories are required, while the localised names map may be absent and is then passed on
     * as null.
     */
    fun parseCommonCommunity(documentSnapshot: DocumentSnapshot?): PublicCommunityBuilder? {
        documentSnapshot?.let { item ->
            if (item.exists()) {
                val id = item.id
                val name = item.getString("name") ?: return null
                val emoji = item.getString("emoji") ?: return null
                val categories = item.get("categories") as? MutableList<String> ?: return null
                val localisedNames = item.get("nameLoc") as? Map<String, String>
                return PublicCommunityBuilder(id, categories, emoji, name, localisedNames)
            }
        }
        return null
    }

    /**
     * Parses a special edition without checking exists(). For a missing document the timestamp
     * reads come back null, so the result is null as well.
     */
    fun parseSpecialEdition(itemSnapshot: DocumentSnapshot?): SpecialEdition? {
        itemSnapshot?.let { item ->
            val dateFrom = item.getTimestamp("dateFrom") ?: return null
            val dateTo = item.getTimestamp("dateTo") ?: return null
            val dateVisible = item.getTimestamp("dateVisible") ?: return null
            val emoji = item.getString("emoji") ?: return null
            // The localised name must be stored as a map; any other type, or absence, rejects the
            // whole edition.
            val name = item.get("name") as? HashMap<String, String> ?: return null
            val statusStr = item.getString("status") ?: return null
            // An unknown status name makes Status.valueOf throw, which is caught here and rejects
            // the document rather than defaulting.
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            val tag = item.getString("tag") ?: return null
            // The three timestamps are converted to java.util.Date only after every required field
            // has been read successfully.
            val retVal = SpecialEdition(
                emoji,
                name,
                status,
                tag,
                dateFrom.toDate(),
                dateTo.toDate(),
                dateVisible.toDate()
            )
            return retVal
        }
        return null
    }

    /**
     * A null or empty query gives an empty list; otherwise editions that fail parseSpecialEdition
     * are silently dropped, so the result can be shorter than the query.
     */
    fun parseSpecialEditions(documentsSnapshot: QuerySnapshot?): List<SpecialEdition> {
        val res = mutableListOf<SpecialEdition>()
        if (documentsSnapshot == null || documentsSnapshot.isEmpty) return emptyList()
        // Iterating the QuerySnapshot directly yields its QueryDocumentSnapshot entries in query
        // order.
        for (document in documentsSnapshot) {
            parseSpecialEdition(document)?.also { specialEdition ->
                res.add(specialEdition)
            }
        }
        return res
    }

    /**
     * Fills a fresh UpFor step by step from the GeoPoint, emoji and geohash, and returns null at
     * the first missing field. A partly filled UpFor is then simply discarded.
     */
    fun parseUpForUser(documentSnapshot: DocumentSnapshot?): UpForUser? {
        documentSnapshot?.let { document ->
            if (document.exists()) {
                val upFor = UpFor()
                val coordinates = document.get("coordinates") as? GeoPoint ?: return null
                // The GeoPoint is split into plain latitude and longitude doubles, so UpFor never
                // holds the Firestore type.
                upFor.lat = coordinates.latitude
                upFor.lon = coordinates.longitude
                val emoji = document.getString("emoji") ?: return null
                upFor.emoji = emoji
                val geohash = document.getString("geohash") ?: return null
                upFor.geohash = geohash
                val id = document.id
                upFor.id = id

                // The document id is stored on UpFor and also passed separately as the second
                // constructor argument.
                return UpForUser(upFor, upFor.id)
            }
        }
        return null
    }

    /**
     * Requires bio, email, name, placeId, type, verifiedBy, joinedDate, emoji and status; any of
     * them missing or unparsable gives null. Every collection field is optional and falls back to
     * an empty container, while placeName falls back to an empty string.
     */
    fun parseUser(userDocument: DocumentSnapshot): User? {
        if (userDocument.exists()) {
            val id = userDocument.id
            val bio = userDocument.getString("bio") ?: return null
            val email = userDocument.getString("email") ?: return null
            val fullName = userDocument.getString("name") ?: return null
            val placeId = userDocument.getString("placeId") ?: return null
            val type = userDocument.getString("type") ?: return null
            val verifiedBy = userDocument.getString("verifiedBy") ?: return null
            val dateTmp = userDocument.getTimestamp("joinedDate") ?: return null
            val joinedDate = dateTmp.toDate()

            // Only a failure here is logged before returning null; the other rejections in this
            // method are silent.
            var userType: UserRole = try {
                UserRole.valueOf(type)
            } catch (e: java.lang.Exception) {
                Logger.debug(e.localizedMessage)
                return null
            }
            // NORMAL users are treated as USER
            if (userType == UserRole.NORMAL) {
                userType = UserRole.USER
            }
            val userEmoji = userDocument.getString("emoji") ?: return null
            val statusStr = userDocument.getString("status") ?: return null
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            // Each optional map or list follows the same pattern: start empty, then try a cast and
            // copy. A missing field (null cast) or a value of another type throws, the exception
            // is swallowed, and the container stays empty.
            val facebookData = HashMap<String, Any?>()
            try {
                facebookData.putAll(userDocument.get("facebookData") as HashMap<String, Any>)
            } catch (ignored: Exception) {
            }
            val fcmTokens = ArrayList<String>()
            try {
                fcmTokens.addAll(userDocument.get("fcmTokens") as MutableList<String>)
            } catch (ignored: Exception) {
            }
            val interestsList = ArrayList<String>()
            try {
                interestsList.addAll(userDocument.get("interests") as MutableList<String>)
            } catch (ignored: Exception) {
            }
            val lastInfo = HashMap<String, Any?>()
            try {
                lastInfo.putAll(userDocument.get("lastInfo") as HashMap<String, Any>)
            } catch (ignored: Exception) {
            }
            val notifications = HashMap<String, Any?>()
            try {
                notifications.putAll(userDocument.get("notifications") as HashMap<String, Any>)
            } catch (ignored: Exception) {
            }
            val settings = HashMap<String, Any?>()
            try {
                settings.putAll(userDocument.get("settings") as HashMap<String, Any>)
            } catch (ignored: Exception) {
            }

            val placeName = userDocument.getString("placeName") ?: ""
            val friends = ArrayList<String>()
            try {
                friends.addAll(userDocument.get("friends") as MutableList<String>)
            } catch (ignored: Exception) {
            }
            val groupsInvitationsSent = ArrayList<String>()
            try {
                groupsInvitationsSent.addAll(userDocument.get("groupsInvitationsSent") as MutableList<String>)
            } catch (ignored: Exception) {
            }
            val groupsInvitationsReceived = ArrayList<String>()
            try {
                groupsInvitationsReceived.addAll(userDocument.get("groupsInvitationsReceived") as MutableList<String>)
            } catch (ignored: Exception) {
            }

            // The phone is kept only when it is a map whose number and country entries are both
            // strings; otherwise userPhone becomes null and the user is still returned.
            val userPhone: UserPhone? = try {
                val phoneHashmap = userDocument.get("phone") as HashMap<String, Any>
                UserPhone(phoneHashmap["number"] as String, phoneHashmap["country"] as String)
            } catch (ignored: Exception) {
                null
            }

            return User(
                id,
                fullName,
                placeId,
                userType,
                status,
                bio,
                email,
                userEmoji,
                joinedDate,
                interestsList,
                fcmTokens,
                lastInfo,
                facebookData,
                notifications,
                verifiedBy,
                settings,
                placeName,
                friends,
                groupsInvitationsSent,
                groupsInvitationsReceived,
                userPhone
            )
        }
        return null
    }

    /**
     * Returns a new list even for empty input. Users rejected by parseUser are skipped, so the
     * output keeps input order but may be shorter.
     */
    fun parseUsers(userList: List<DocumentSnapshot>): List<User> {
        val users = ArrayList<User>()
        if (userList.isEmpty()) {
            return users
        }

        for (item in userList) {
            parseUser(item)?.let { user ->
                users.add(user)
            }
        }

        return users
    }

    /**
     * A null snapshot and an empty one both produce an empty list. Otherwise mapNotNull drops the
     * documents parseUser rejects.
     */
    fun parseUserSnapshots(documentsSnapshot: QuerySnapshot?): List<User> {
        val retVal = arrayListOf<User>()
        documentsSnapshot?.let { docs ->
            val docList: List<User> = if (docs.isEmpty) {
                emptyList()
            } else {
                val users = docs.documents.mapNotNull { documentSnapshot ->
                    parseUser(documentSnapshot)
                }
                users
            }
            docList.also { list ->
                retVal.addAll(list)
            }
        }
        return retVal
    }

    /**
     * Parses a business profile from a document that must exist. name, email, createdDate and
     * status are required; the maps, lists and flags that follow are optional.
     */
    fun parseProfile(documentSnapshot: DocumentSnapshot): Business? {
        if (documentSnapshot.exists()) {
            val id = documentSnapshot.id
            val name = documentSnapshot.getString("name") ?: return null
            val email = documentSnapshot.getString("email") ?: return null
            val createdDate = documentSnapshot.getDate("createdDate") ?: return null
            val statusStr = documentSnapshot.getString("status") ?: return null
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }

            // If the types field is missing or not a list, the cast throws, the outer catch
            // swallows it and types stays empty. An entry that is not a valid UserRole name
            // returns null from parseProfile itself, rejecting the whole profile.
            val types: ArrayList<UserRole> = ArrayList()
            try {
                val typesStr = documentSnapshot.get("types") as MutableList<String>
                for (typeStr in typesStr) {
                    try {
                        types.add(UserRole.valueOf(typeStr))
                    } catch (e: java.lang.Exception) {
                        // This return exits parseProfile, not just the loop, because it sits in a
                        // plain for loop and not in a lambda; a return is not an exception, so the
                        // outer catch does not intercept it.
                        return null
                    }
                }
            } catch (ignored: Exception) {
            }

            val cities = ArrayList<String>()
            try {
                cities.addAll(documentSnapshot.get("cities") as MutableList<String>)
            } catch (e: java.lang.Exception) {
            }

            val businessInfo = HashMap<String, Any>()
            try {
                businessInfo.putAll(documentSnapshot.get("businessInfo") as HashMap<String, Any>)
            } catch (ignored: Exception) {
            }
            val communityInfo = HashMap<String, Any>()
            try {
                communityInfo.putAll(documentSnapshot.get("communityInfo") as HashMap<String, Any>)
            } catch (ignored: Exception) {
            }
            // When the description is missing or not a map, it becomes a map with empty strings
            // under ENG, CAT and ESP, so readers of those three keys still find an entry.
            val description = HashMap<String, String>()
            try {
                description.putAll(documentSnapshot.get("description") as HashMap<String, String>)
            } catch (ignored: Exception) {
                description["ENG"] = ""
                description["CAT"] = ""
                description["ESP"] = ""
            }
            val stripe = HashMap<String, String>()
            try {
                stripe.putAll(documentSnapshot.get("stripe") as HashMap<String, String>)
            } catch (ignored: Exception) {
            }

            // onSelectedCity and abroadPlace default to false when absent.
            return Business(
                id,
                name,
                email,
                status,
                createdDate,
                types,
                cities,
                businessInfo,
                communityInfo,
                description,
                stripe,
                documentSnapshot.getBoolean("onSelectedCity") ?: false,
                documentSnapshot.getBoolean("abroadPlace") ?: false
            )
        }
        return null
    }

    /**
     * An empty query returns the new empty list at once; profiles that parseProfile rejects are
     * skipped.
     */
    fun parseProfiles(documentsSnapshot: QuerySnapshot): List<Business> {
        val profiles = ArrayList<Business>()
        if (documentsSnapshot.isEmpty) {
            return profiles
        }

        for (item in documentsSnapshot.documents) {
            parseProfile(item)?.let { r -> profiles.add(r) }
        }
        return profiles
    }

    /**
     * Delegates to parseProfile unchanged, so both names give the same result for the same
     * document.
     */
    fun parseProfileDocument(documentSnapshot: DocumentSnapshot): Business? {
        return parseProfile(documentSnapshot)
    }

    /**
     * Behaves exactly like parseProfiles, going through parseProfileDocument; the local list name
     * aside, it collects Business values.
     */
    fun parseProfileDocuments(documentsSnapshot: QuerySnapshot): List<Business> {
        val events = ArrayList<Business>()
        if (documentsSnapshot.isEmpty) {
            return events
        }

        for (item in documentsSnapshot.documents) {
            parseProfileDocument(item)?.let { event ->
                events.add(event)
            }
        }
        return events
    }

    /**
     * Needs an existing document with a boolean maintenance flag and a string minVersion; covid19
     * defaults to false. A null or missing document gives null.
     */
    fun parseAppConfig(documentSnapshot: DocumentSnapshot?): ServerStatus? {
        if (documentSnapshot != null && documentSnapshot.exists()) {
            val maintenance = documentSnapshot.getBoolean("maintenance") ?: return null
            val minVersion = documentSnapshot.getString("minVersion") ?: return null
            val covid19 = documentSnapshot.getBoolean("covid19") ?: false
            return ServerStatus(maintenance, minVersion, covid19)
        }
        return null
    }

    /**
     * A null snapshot gives null. Every field is required, and a failure to turn the GeoPoint into
     * a LatLng also rejects the city.
     */
    fun parseDefaultCity(documentSnapshot: DocumentSnapshot?): DefaultCity? {
        if (documentSnapshot == null) {
            return null
        }
        val id = documentSnapshot.id

        val abroad = documentSnapshot.getBoolean("abroad") ?: return null
        val coordinate = documentSnapshot.getGeoPoint("coordinate") ?: return null
        val latLong = coordinate.toLatLng() ?: return null
        val country = documentSnapshot.getString("country") ?: return null
        val name = documentSnapshot.get("name") as? HashMap<String, String> ?: return null
        val placeId = documentSnapshot.getString("placeId") ?: return null
        val statusStr = documentSnapshot.getString("status") ?: return null
        val status: Status = try {
            Status.valueOf(statusStr)
        } catch (e: java.lang.Exception) {
            return null
        }
        return DefaultCity(id, abroad, latLong, country, name, placeId, status)
    }

    /**
     * Only a null snapshot is checked up front; an empty query simply runs the loop zero times and
     * returns the empty list.
     */
    fun parseDefaultCities(documentsSnapshot: QuerySnapshot?): List<DefaultCity> {
        if (documentsSnapshot == null) return emptyList()
        val cities = ArrayList<DefaultCity>()
        for (item in documentsSnapshot.documents) {
            parseDefaultCity(item)?.also { city ->
                cities.add(city)
            }
        }
        return cities
    }

    /**
     * Parses an event from an existing document. The id, ownerId, ownerCommunityId, infoUrl,
     * status, dates, both category fields, ownerType, description, title and place are required.
     * imageUrl, users, invitations, tagSE, the flags, rank and privacy all have defaults.
     */
    fun parseEvent(documentSnapshot: DocumentSnapshot?, includeDescription: Boolean = false): Event? {
        if (documentSnapshot == null || !documentSnapshot.exists()) {
            return null
        }
        val id = documentSnapshot.id
        val emoji = documentSnapshot.getString("emoji") ?: return null
        val ownerId = documentSnapshot.getString("ownerId") ?: return null
        val ownerCommunityId = documentSnapshot.getString("ownerCommunityId") ?: return null
        val imageUrl = documentSnapshot.getString("imageUrl") ?: ""
        val infoUrl = documentSnapshot.getString("infoUrl") ?: return null
        // A localised URL map that is missing or not a HashMap becomes a new empty map, so the
        // fill below can write into it.
        val infoUrlLocalized = (
                (documentSnapshot.get("infoUrlLoc") as? HashMap<String, String>)
                    ?: hashMapOf())
        // Fills the localised map only when it is empty and a plain URL exists. For example, an
        // empty infoUrlLoc with infoUrl "x" yields ESP, CAT and ENG all mapped to "x". An empty
        // infoUrl leaves the map empty.
        if (infoUrlLocalized.isEmpty() && infoUrl.isNotEmpty()) {
            infoUrlLocalized["ESP"] = infoUrl
            infoUrlLocalized["CAT"] = infoUrl
            infoUrlLocalized["ENG"] = infoUrl
        }
        val statusStr = documentSnapshot.getString("status") ?: return null
        val status: Status = try {
            Status.valueOf(statusStr)
        } catch (e: java.lang.Exception) {
            return null
        }
        val dateFrom = documentSnapshot.getDate("dateFrom") ?: return null
        val dateTo = documentSnapshot.getDate("dateTo") ?: return null
        // the end date is moved one second forward
        val c = Calendar.getInstance()
        c.time = dateTo
        c.add(Calendar.SECOND, 1)
        val correctedDateTo = c.time
        val subCategory = documentSnapshot.getString("categoryS") ?: return null
        val categoryStr = documentSnapshot.getString("categoryP") ?: return null

        // categoryP must name a Category constant. categoryS is passed on as a free string with no
        // validation.
        val category: Category = try {
            Category.valueOf(categoryStr)
        } catch (e: Exception) {
            return null
        }

        val ownerType = documentSnapshot.getString("ownerType") ?: return null
        val userType: UserRole = try {
            UserRole.valueOf(ownerType)
        } catch (e: java.lang.Exception) {
            return null
        }
        // Missing or non-list participant fields become empty lists rather than rejecting the
        // event.
        val users = documentSnapshot.get("users") as? MutableList<String> ?: ArrayList()
        val invitations = documentSnapshot.get("invitations") as? MutableList<String> ?: ArrayList()
        val description = documentSnapshot.get("description") as? Map<String, String> ?: return null
        val title = documentSnapshot.get("title") as? Map<String, String> ?: return null
        val place = documentSnapshot.get("place") as? Map<String, Any> ?: return null
        // The place map must contain all three of address, coordinates and name; otherwise the
        // event is rejected before the coordinates are touched.
        if (!place.containsKey("address") || !place.containsKey("coordinates") || !place.containsKey(
                "name"
            )
        ) {
            return null
        }
        // replace the GeoPoint of the place by plain latitude and longitude entries
        try {
            // The cast to HashMap lets the map returned by get be edited in place. If coordinates
            // is not a GeoPoint or the map is not a HashMap, the cast throws and the event is
            // rejected. The result is, for instance, {address, name, latitude 41.4, longitude
            // 2.2}.
            val coordinates = place["coordinates"] as GeoPoint
            (place as HashMap<String, Any>)["latitude"] = coordinates.latitude
            place["longitude"] = coordinates.longitude
            place.remove("coordinates")
        } catch (e: Exception) {
            return null
        }
        val tagSE = documentSnapshot.getString("tagSE") ?: ""
        val thirdParty = documentSnapshot.get("thirdParty") as? Map<String, Any>
        // Any non-empty thirdParty map prefixes the id; for example, document "abc" becomes
        // "third_party_abc", while an empty or absent map keeps "abc".
        val correctId =
            if (thirdParty != null && thirdParty.isNotEmpty()) "third_party_$id" else id
        val touristic = documentSnapshot.getBoolean("touristic") ?: false
        val online = documentSnapshot.getBoolean("online") ?: false
        // physicalEventId stays nullable and is passed through as-is.
        val physicalEventId = documentSnapshot.getString("physicalEventId")
        val rank = documentSnapshot.getLong("rank") ?: 0L
        // the stored rank history is read but the event is given an empty one
        val rankHistory = documentSnapshot.get("rankHistory") as? Map<String, Any>
            ?: HashMap<String, Any>()
        // Unlike status, privacy never rejects the event: both a missing field and an unknown name
        // resolve to PUBLIC.
        val privacyString = documentSnapshot.getString("privacy") ?: PrivacyLevel.PUBLIC.name
        val privacy:PrivacyLevel = try {
            PrivacyLevel.valueOf(privacyString)
        } catch (e: java.lang.Exception) {
            PrivacyLevel.PUBLIC
        }


        // The corrected end date is used, not the stored one, and the rank history argument is
        // always a fresh empty map.
        return Event(
            correctId,
            place,
            description,
            title,
            emoji,
            imageUrl,
            infoUrl,
            infoUrlLocalized,
            correctedDateTo,
            dateFrom,
            userType,
            ownerId,
            ownerCommunityId,
            status,
            category,
            subCategory,
            invitations,
            users,
            tagSE, thirdParty,
            touristic, online, physicalEventId,
            rank, HashMap<String, List<Long>>(),
            privacy
        )
    }

    /**
     * A null snapshot gives an empty list. Each document goes through parseEvent with the same
     * withDescription flag, and rejected events are skipped.
     */
    fun parseEvents(documentsSnapshot: QuerySnapshot?, withDescription: Boolean = false): List<Event> {
        val events = ArrayList<Event>()
        documentsSnapshot?.let { docs ->
            for (item in docs.documents) {
                parseEvent(item, withDescription)?.let { event ->
                    events.add(event)
                }
            }
        }
        return events
    }

    /**
     * Builds events from search results instead of snapshots. Each result is converted
     * independently: any exception, such as an unknown enum name or a failed map cast, is logged
     * with the event id, and only that result is skipped. The others still appear, in input order.
     */
    fun convertEvents(events: List<EventSearchResult>): List<Event> {
        val result = mutableListOf<Event>()
        events.forEach {
            try {
                // The search category CUSTOM_EMOJI is renamed to CUSTOM before Category.valueOf;
                // every other value must already match a constant name.
                val category =
                    if (it.category == "CUSTOM_EMOJI") "CUSTOM" else it.category
                // Without a localised map, all three language keys get infoUrl even when it is
                // empty, unlike parseEvent, which fills them only for a non-empty URL.
                val infoUrlLoc = (it.infoUrlLoc?.toMap() ?: hashMapOf("ESP" to it.infoUrl, "CAT" to it.infoUrl, "ENG" to it.infoUrl)) as Map<String, String>
                // Unlike parseEvent, the end date is not shifted by a second, the id gets no
                // third-party prefix, and physicalEventId is an empty string.
                val event = Event(
                    it.eventId,
                    it.place.toMap() as Map<String, Any>,
                    it.description.toMap() as Map<String, String>,
                    it.title.toMap() as Map<String, String>,
                    it.emoji,
                    it.imageUrl,
                    it.infoUrl,
                    infoUrlLoc,
                    it.dateTo.toDate(),
                    it.dateFrom.toDate(),
                    UserRole.valueOf(it.ownerType),
                    it.ownerId,
                    it.ownerCommunityId,
                    Status.valueOf(it.status),
                    Category.valueOf(category),
                    it.categoriesSub,
                    it.invitations.toList(),
                    it.users.toMutableList(),
                    it.tagSpecialEdition, it.thirdParty,
                    it.touristic, it.online, "",
                    it.rank, it.rankHistory ?: mapOf(),
                    PrivacyLevel.valueOf(it.privacy ?: PrivacyLevel.PUBLIC.name)
                )
                result.add(event)
            } catch (e: java.lang.Exception) {
                Logger.error("EVENT ID: ${it.eventId}\nERROR: ${e.localizedMessage}")
            }
        }
        return result
    }

    /**
     * A null snapshot gives an empty list; otherwise notifications that parseNotification rejects
     * are removed by mapNotNull.
     */
    fun parseNotifications(documentsSnapshot: QuerySnapshot?): List<Feed> {
        return if (documentsSnapshot == null) {
            emptyList()
        } else {
            val feeds = documentsSnapshot.documents.mapNotNull { item ->
                parseNotification(item)
            }
            feeds
        }
    }

    /**
     * An empty query returns immediately; chats that parseChat rejects are skipped.
     */
    fun parseChats(documentsSnapshot: QuerySnapshot): List<Group> {
        val chats = ArrayList<Group>()
        if (documentsSnapshot.isEmpty) {
            return chats
        }
        for (item in documentsSnapshot.documents) {
            parseChat(item)?.let { chat ->
                chats.add(chat)
            }
        }
        return chats
    }

    /**
     * Needs an existing document with name, emoji, ownerId, status and type, where type must be a
     * ConversationType name. dynamicLink defaults to an empty string, and users and invitations
     * default to empty lists.
     */
    fun parseChat(documentSnapshot: DocumentSnapshot): Group? {
        if (documentSnapshot.exists()) {
            val id = documentSnapshot.id
            val name = documentSnapshot.getString("name") ?: return null
            val emoji = documentSnapshot.getString("emoji") ?: return null
            val dynamicLink = documentSnapshot.getString("dynamicLink") ?: ""
            val ownerId = documentSnapshot.getString("ownerId") ?: return null
            val statusStr = documentSnapshot.getString("status") ?: return null
            val chatTypeStr = documentSnapshot.getString("type") ?: return null
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            val type: ConversationType = try {
                ConversationType.valueOf(chatTypeStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            val users = ArrayList<String>()
            try {
                users.addAll(documentSnapshot.get("users") as MutableList<String>)
            } catch (ignored: Exception) {
            }
            val invitations = ArrayList<String>()
            try {
                invitations.addAll(documentSnapshot.get("invitations") as MutableList<String>)
            } catch (ignored: Exception) {
            }
            // lastMessage and oneToOneInfo are optional and passed on as null when absent or not a
            // HashMap.
            val lastMessage =
                documentSnapshot.get("lastMessage") as? HashMap<String, Any>
            // When lastMessage has a date entry, its Firestore Timestamp is replaced in the same
            // map by a java.util.Date, so the Group holds a plain Date.
            lastMessage?.let { dateField ->
                if (dateField.containsKey("date")) {
                    val timeStampDate = dateField["date"] as Timestamp
                    val date = timeStampDate.toDate()
                    dateField["date"] = date
                }
            }
            val oneToOneInfo = documentSnapshot.get("oneToOneInfo") as? HashMap<String, Any?>
            return Group(
                id,
                ownerId,
                name,
                emoji,
                dynamicLink,
                users,
                status,
                type,
                lastMessage,
                invitations,
                oneToOneInfo
            )
        }
        return null
    }

    /**
     * Returns null for a null snapshot or when category, copy, emoji, name or status is missing or
     * invalid; showToUser defaults to false.
     */
    fun parseInterest(document: DocumentSnapshot?): InterestModel? {
        document?.let { item ->
            val id = item.id
            val category = item.getString("category") ?: return null
            val copy = item.get("copy") as? HashMap<String, String> ?: return null
            val emoji = item.getString("emoji") ?: return null
            val name = item.get("name") as? HashMap<String, String> ?: return null
            val statusStr = item.getString("status") ?: return null
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            val showToUser = item.getBoolean("showToUser") ?: false
            return InterestModel(id, category, copy, emoji, name, status, showToUser)
        }
        return null
    }

    /**
     * Null or empty queries give an empty list; otherwise documents are iterated directly and
     * rejected interests are skipped.
     */
    fun parseInterests(documentsSnapshot: QuerySnapshot?): List<InterestModel> {
        return if (documentsSnapshot == null || documentsSnapshot.isEmpty) {
            emptyList()
        } else {
            val items = mutableListOf<InterestModel>()
            for (item in documentsSnapshot) {
                parseInterest(item)?.also { pItem ->
                    items.add(pItem)
                }
            }
            items
        }
    }

    /**
     * Parses a map zone that needs a convertible center point, a radiusInKms number and a valid
     * status; description defaults to an empty string.
     */
    fun parseArea(item: DocumentSnapshot?): MapZone? {
        item?.let { i ->
            val id = i.id
            // Both the missing GeoPoint and a null from toLatLng reject the zone.
            val center = (i.getGeoPoint("center") ?: return null).toLatLng() ?: return null
            val description = i.getString("description") ?: ""
            val radiusKms = i.getDouble("radiusInKms") ?: return null
            val statusStr = i.getString("status") ?: return null
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            return MapZone(id, center, status, description, radiusKms)
        }
        return null
    }

    /**
     * Only null is treated specially; an empty query falls through the loop and returns an empty
     * list.
     */
    fun parseAreas(documentsSnapshot: QuerySnapshot?): List<MapZone> {
        return if (documentsSnapshot == null) {
            emptyList()
        } else {
            val retVal = mutableListOf<MapZone>()
            for (item in documentsSnapshot.documents) {
                parseArea(item)?.also { mapZone ->
                    retVal.add(mapZone)
                }
            }
            retVal
        }
    }

    /**
     * Requires ownerId, ownerName, text, a valid ItemType, a date timestamp and a valid status.
     * media is optional and stays empty when missing or not a map.
     */
    fun parseMessage(documentMessage: QueryDocumentSnapshot): Message? {
        if (documentMessage.exists()) {
            val id = documentMessage.id
            val ownerId = documentMessage.getString("ownerId") ?: return null
            val ownerName = documentMessage.getString("ownerName") ?: return null
            val text = documentMessage.getString("text") ?: return null
            val typeStr = documentMessage.getString("type") ?: return null
            val type: ItemType = try {
                ItemType.valueOf(typeStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            val dateTmp = documentMessage.getTimestamp("date") ?: return null
            val date = dateTmp.toDate()
            val media = HashMap<String, String>()
            try {
                media.putAll(documentMessage.get("media") as HashMap<String, String>)
            } catch (ignored: Exception) {
            }
            val statusStr = documentMessage.getString("status") ?: return null
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            // A missing notifType defaults to MESSAGE, but a present and unknown name rejects the
            // message.
            val notifTypeStr =
                documentMessage.getString("notifType") ?: NotificationType.MESSAGE.name
            val notifType: NotificationType = try {
                NotificationType.valueOf(notifTypeStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            return Message(id, date, ownerId, ownerName, text, type, status, notifType, media)
        }
        return null
    }

    /**
     * Each document is read with parsePrivateCommunity, so the result holds PrivateCommunity values.
     */
    fun parsePrivateCommunities(documentsSnapshot: QuerySnapshot): List<PrivateCommunity> {
        val communities = ArrayList<PrivateCommunity>()
        if (documentsSnapshot.isEmpty) {
            return communities
        }

        for (item in documentsSnapshot.documents) {
            parsePrivateCommunity(item)?.let { community ->
                communities.add(community)
            }
        }
        return communities
    }

    /**
     * Requires name, description, ownerId, placeId, password and a valid status on an existing
     * document; users falls back to an empty list.
     */
    fun parsePrivateCommunity(document: DocumentSnapshot): PrivateCommunity? {
        if (document.exists()) {
            val id = document.id
            val name = document.getString("name") ?: return null
            val description = document.getString("description") ?: return null
            val ownerId = document.getString("ownerId") ?: return null
            val placeId = document.getString("placeId") ?: return null
            val password = document.getString("password") ?: return null
            val statusStr = document.getString("status") ?: return null
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            val users = ArrayList<String>()
            try {
                users.addAll(document.get("users") as MutableList<String>)
            } catch (ignored: Exception) {
            }

            return PrivateCommunity(
                id,
                name,
                description,
                ownerId,
                placeId,
                password,
                status,
                users
            )
        }
        return null
    }

    /**
     * Each document is read with parsePublicCommunity, so the result holds PublicCommunity
     * values.
     */
    fun parsePublicCommunities(documentsSnapshot: QuerySnapshot): List<PublicCommunity> {
        val communities = ArrayList<PublicCommunity>()
        if (documentsSnapshot.isEmpty) {
            return communities
        }

        for (item in documentsSnapshot.documents) {
            parsePublicCommunity(item)?.let { community ->
                communities.add(community)
            }
        }
        return communities
    }

    /**
     * Null or empty input gives a new empty mutable list; otherwise communities that
     * parseCommonCommunity rejects are skipped.
     */
    fun parseCommonCommunities(documentsSnapshot: QuerySnapshot?): List<PublicCommunityBuilder> {
        return if (documentsSnapshot == null || documentsSnapshot.isEmpty) {
            mutableListOf()
        } else {
            val communities = mutableListOf<PublicCommunityBuilder>()
            for (item in documentsSnapshot.documents) {
                parseCommonCommunity(item)?.also { community ->
                    communities.add(community)
                }
            }
            communities
        }
    }

    /**
     * Requires name, emoji, placeId and a valid status. nameLoc may be absent and is passed as
     * null, while categories and users fall back to empty lists.
     */
    fun parsePublicCommunity(documentSnapshot: DocumentSnapshot): PublicCommunity? {
        if (documentSnapshot.exists()) {
            val id = documentSnapshot.id
            val name = documentSnapshot.getString("name") ?: return null
            val localisedNames = documentSnapshot.get("nameLoc") as? Map<String, String>
            val emoji = documentSnapshot.getString("emoji") ?: return null
            val placeId = documentSnapshot.getString("placeId") ?: return null
            val categories = ArrayList<String>()
            try {
                categories.addAll(documentSnapshot.get("categories") as MutableList<String>)
            } catch (ignored: Exception) {
            }
            val users = ArrayList<String>()
            try {
                users.addAll(documentSnapshot.get("users") as MutableList<String>)
            } catch (ignored: Exception) {
            }
            val statusStr = documentSnapshot.getString("status") ?: return null
            val status: Status = try {
                Status.valueOf(statusStr)
            } catch (e: java.lang.Exception) {
                return null
            }
            val lastMessage =
                documentSnapshot.get("lastMessage") as? HashMap<String, Any>
            // As in parseChat, a date entry in lastMessage is converted from Timestamp to Date in
            // the same map before the community is built.
            lastMessage?.let { dateField ->
                if (dateField.containsKey("date")) {
                    val timeStampDate = dateField["date"] as Timestamp
                    val date = timeStampDate.toDate()
                    dateField["date"] = date
                }
            }
            return PublicCommunity(
                id,
                name,
                localisedNames,
                placeId,
                emoji,
                status,
                categories,
                users,
                lastMessage
            )
        }
        return null
    }
}
