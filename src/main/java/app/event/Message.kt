/*
 * Holds one chat message or event entry as an immutable, serializable value and turns it into a
 * field map for storage. The primary constructor takes every field, including the id. The
 * secondary one sets the id to an empty string and maps the sharing screens' names onto the
 * fields. toMap writes the stored form, and equals, hashCode and toString cover all nine fields.
 */
package app.event

import app.model.NotificationType
import com.google.firebase.Timestamp
import meetup.model.ItemType
import meetup.model.Status
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

class Message(
    val id: String,
    val date: Date,
    val ownerId: String,
    val ownerName: String,
    val text: String,
    val type: ItemType,
    val status: Status,
    val notifType: NotificationType,
    val media: Map<String, String>
) : Serializable {

    /**
     * A new message under the names the sharing screens give its fields: the sender ([from]) and
     * their name ([user]), the time ([createdOn]) and the [metaData] map; the id is left empty
     * for the document key.
     */
    constructor(
        from: String,
        createdOn: Date,
        user: String = "",
        text: String = "",
        type: ItemType,
        status: Status,
        notificationType: NotificationType,
        metaData: Map<String, String> = emptyMap()
    ) : this("", createdOn, from, user, text, type, status, notificationType, metaData)

    /**
     * Builds the stored form without the id. type and notifType go in as their enum names, while
     * status is put in as the Status value itself, and media is put in as the same map reference.
     */
    fun toMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // The date written is the moment toMap runs, read from a calendar in the default time zone
        // and wrapped in a Firebase Timestamp; the date field is not used here.
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        map["date"] = Timestamp(calendar.time)
        map["ownerId"] = ownerId
        map["ownerName"] = ownerName
        map["text"] = text
        map["type"] = type.name
        map["status"] = status
        map["notifType"] = notifType.name
        map["media"] = media
        return map
    }


    /**
     * Two messages are equal only when all nine fields match, with media compared by map contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Message) return false

        if (id != other.id) return false
        if (date != other.date) return false
        if (ownerId != other.ownerId) return false
        if (ownerName != other.ownerName) return false
        if (text != other.text) return false
        if (type != other.type) return false
        if (status != other.status) return false
        if (notifType != other.notifType) return false
        if (media != other.media) return false

        return true
    }

    /**
     * Folds the same nine fields in the same order as equals with the multiplier 31, so equal
     * messages give equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + ownerName.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + notifType.hashCode()
        result = 31 * result + media.hashCode()
        return result
    }

    override fun toString(): String {
        return "Message(id=$id, date=$date, ownerId=$ownerId, ownerName=$ownerName, text=$text, type=$type, status=$status, notifType=$notifType, media=$media)"
    }


}
