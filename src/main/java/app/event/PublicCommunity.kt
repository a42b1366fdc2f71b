/*
 * Holds a public community as a serializable value and derives what list screens show from it: a
 * name chosen by locale, the last message date and a preview line. Localized names come from
 * nameLoc, falling back to the device language and then to the plain name. The last message is
 * read only when lastMessage is a HashMap, and toMap produces the stored form without the id or
 * last message.
 */
package app.event

import android.content.Context
import com.dornetra.Utils.Language
import es.melnevio.dornetra.R
import meetup.model.Status
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class PublicCommunity (
        val id: String,
        val name: String,
        var nameLoc: Map<String, String>?,
        val placeId: String,
        val emoji: String,
        val status: Status,
        val categories: List<String>,
        val usersList: List<String>,
        val lastMessage: Map<String, Any>?) : Serializable {

    /**
     * Returns the entry for the code Language.getCurrentLanguage() gives, even if that entry is
     * blank, or name when there is none.
     */
    private fun nameForDeviceLocale(nameLoc: Map<String, String>): String {
        val deviceLocale = Language.getCurrentLanguage()

        return if (nameLoc.containsKey(deviceLocale)) {
            nameLoc.getValue(deviceLocale)
        } else {
            name
        }
    }

    /**
     * Checks the requested locale first, then the device language, then name. For example, with
     * nameLoc {"es": "Hola", "en": ""}, locale "en" and device language "es", the blank "en" entry
     * is skipped and "Hola" is returned.
     */
    fun getLocalizedName(locale: String): String {
        if (nameLoc == null || nameLoc!!.isEmpty()) return name

        val nameLoc = this.nameLoc!!
        return if (nameLoc.containsKey(locale)){
            if (!nameLoc.getValue(locale).isBlank()) nameLoc.getValue(locale)  else nameForDeviceLocale(nameLoc)

        } else {
            nameForDeviceLocale(nameLoc)
        }
    }

    fun getLastMessageDate(): Date {

        (lastMessage as? HashMap<*, *>)?.let {
            // A stored date that is not a java.util.Date is ignored.
            (it["date"] as? Date)?.let { date -> return date }
        }
        // Fallback when there is no usable last message date
        val cal = Calendar.getInstance(Locale.getDefault())
        // Otherwise a 1970 date from a calendar in the default locale is returned.
        cal.set(1970, 1, 1, 0, 0, 0)
        return cal.time
    }

    fun getLastMessagePreview(context: Context): String {
        (lastMessage as? HashMap<*, *>)?.let {
            // Only a type field equal to the string "TEXT" shows the text itself, falling back to
            // the no-messages string when text is missing; any other type shows the generic
            // last-event string.
            return if (it["type"] == "TEXT") {
                it["text"] as String? ?: context.getString(R.string.group_no_messages)
            } else
                context.getString(R.string.group_last_event)
        }
        // Reached when lastMessage is null or not a HashMap.
        return context.getString(R.string.group_no_messages)
    }

    fun toMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["name"] = name
        // A null nameLoc is stored as an empty map, since the map's values must be non-null.
        map["nameLoc"] = nameLoc ?: hashMapOf<String, String>()
        map["placeId"] = placeId
        map["emoji"] = emoji
        map["status"] = status.name
        map["categories"] = categories
        map["users"] = usersList
        map["appPlatform"] = "Android_1.6.3"
        return map
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PublicCommunity) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (nameLoc != other.nameLoc) return false
        if (placeId != other.placeId) return false
        if (emoji != other.emoji) return false
        if (status != other.status) return false
        if (categories != other.categories) return false
        if (usersList != other.usersList) return false
        if (lastMessage != other.lastMessage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (nameLoc?.hashCode() ?: 0)
        result = 31 * result + placeId.hashCode()
        result = 31 * result + emoji.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + categories.hashCode()
        result = 31 * result + usersList.hashCode()
        result = 31 * result + (lastMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PublicCommunity(id=$id, name=$name, nameLoc=$nameLoc, placeId=$placeId, emoji=$emoji, status=$status, categories=$categories, usersList=$usersList, lastMessage=$lastMessage)"
    }


}
