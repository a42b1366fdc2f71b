/*
 * Holds one user's profile, place, role, contacts, tokens and settings as a serializable data
 * class. Two derived getters read from it: language looks inside lastInfo, and map flattens the
 * user into a string-keyed HashMap. The map nests the phone's own map when a phone is set.
 */
package app.event

import app.model.UserRole
import meetup.model.Status
import java.io.Serializable
import java.util.Date
import java.util.HashMap

data class User(var id: String, val name: String, val placeId: String, val type: UserRole
                , val status: Status, val bio: String, val email: String, val emoji: String
                , val joinedDate: Date, val interests: List<String>, val fcmTokens: List<String>
                , val lastInfo: HashMap<String, Any?>, val facebookData: HashMap<String, Any?>
                , val notifications: HashMap<String, Any?>, var verifiedBy: String
                , var settings: HashMap<String, Any?>
                , val placeName: String = ""
                , val friends: List<String>
                , val groupsInvitationsSend: List<String>
                , val groupsInvitationsReceived: List<String>
                , var phone: UserPhone?=null) : Serializable {

    /** The user's role, the same value as [type]. */
    val role: UserRole
        get() = type

    val language : String
        get() {
            // Default used when lastInfo has no "language" entry or holds a non-String there. The
            // cast then throws, and the empty catch keeps "en".
            var lang = "en"
            try {
                lang = this.lastInfo["language"] as String
            }
            catch (e: Exception) {}
            return lang
        }

    /**
     * Built fresh on every read. id is left out. type and status go in as their name strings. The
     * lists and nested maps go in as the same objects, so changing them through the map also
     * changes this user.
     */
    val map : HashMap<String, Any?>
        get() {
            var map = HashMap<String, Any?>()
            map["name"] = this.name
            map["placeId"] = this.placeId
            map["type"] = this.type.name
            map["status"] = this.status.name
            map["bio"] = this.bio
            map["email"] = this.email
            map["emoji"] = this.emoji
            map["joinedDate"] = this.joinedDate
            map["interests"] = this.interests
            map["fcmTokens"] = this.fcmTokens
            map["lastInfo"] = this.lastInfo
            map["facebookData"] = this.facebookData
            map["notifications"] = this.notifications
            map["settings"] = this.settings
            map["verifiedBy"] = this.verifiedBy
            map["placeName"] = this.placeName
            // A null phone leaves the "phone" key absent rather than mapping it to null.
            if (this.phone != null) {
                map["phone"] = this.phone!!.map
            }
            map["friends"] = this.friends
            // The key is spelled "Sent" while the property is groupsInvitationsSend, so readers of
            // the map must use this key.
            map["groupsInvitationsSent"] = this.groupsInvitationsSend
            map["groupsInvitationsReceived"] = this.groupsInvitationsReceived
            return map
        }

}
