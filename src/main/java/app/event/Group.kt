/*
 * Models a Serializable conversation that is either a general group or a one-to-one chat. Its
 * ConversationType decides how getDisplayName and getOtherUserId resolve the other party, and
 * one-to-one names come from the oneToOneInfo map. The untyped lastMessage map feeds both the
 * preview text and lastMessageDate. toMap builds the field map for writing, and equals, hashCode
 * and toString cover every constructor field.
 */
package app.event

import android.content.Context
import es.melnevio.dornetra.R
import meetup.model.ConversationType
import meetup.model.Status
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class Group(
    var id: String,
    var ownerId: String,
    var name: String,
    var emoji: String,
    var dynamicLink: String?,
    var users: List<String>,
    var status: Status,
    var type: ConversationType,
    var lastMessage: Map<String, Any>?,
    var invitations: List<String>,
    var oneToOneInfo: HashMap<String, Any?>? = null
        ): Serializable {

    /** The group's document id, the same value as [id]. */
    var groupId: String
        get() = id
        set(value) {
            id = value
        }

    fun getLastMessagePreview(context: Context): String {
        // The safe cast accepts only a HashMap, so any other Map falls through to the no-messages
        // string, the same as a null lastMessage.
        return (lastMessage as? HashMap<String, Any>)?.let {
            when {
                // A TEXT message whose "text" entry is null or absent also gives the no-messages
                // string, and any other type gives the last-event string.
                it["type"] == "TEXT" -> it["text"] as String?
                    ?: context.getString(R.string.group_no_messages)

                else -> context.getString(R.string.group_last_event)
            }
        } ?: context.getString(R.string.group_no_messages)
    }

    val lastMessageDate: Date
        get() {
            // Falls back to a fixed epoch-era date when there is no last message or no Date in its
            // "date" entry, so groups without messages sort as oldest. Calendar months are zero-based, so
            // 1 here means February.
            return ((lastMessage as? HashMap<String, Any>)?.get("date") as? Date) ?: Calendar.getInstance(Locale.getDefault())
                .also { it.set(1970, 1, 1, 0, 0, 0) }.time
        }

    /**
     * A null uid gives name. GENERAL groups always show name. In ONE_TO_ONE the owner sees
     * nameUser and anyone else sees nameOwner, so each side sees the other party's name.
     */
    fun getDisplayName(userUid: String?): String = userUid?.let {
        when (type) {
            ConversationType.GENERAL -> name
            ConversationType.ONE_TO_ONE -> if (it == ownerId) {
                nameUser
            } else {
                nameOwner
            }
        }
    } ?: run {
        name
    }

    /**
     * Empty when oneToOneInfo is null or its entry is missing or not a String, and the same rule
     * applies to nameOwner.
     */
    val nameUser: String
        get() = (oneToOneInfo?.get("nameUser") as? String) ?: ""

    val nameOwner: String
        get() = (oneToOneInfo?.get("nameOwner") as? String) ?: ""

    /**
     * Returns null for an empty userId or a GENERAL group. In ONE_TO_ONE the owner gets the first
     * user that is not themselves, or null if there is none, and every other id gets ownerId.
     * Example: with owner "a" and users ["a","b"], "a" gives "b" and "b" gives "a".
     */
    fun getOtherUserId(userId: String): String? {
        var otherUserId: String? = null
        if (userId.isNotEmpty()) {
            otherUserId = when (type) {
                ConversationType.GENERAL -> null
                ConversationType.ONE_TO_ONE -> {
                    if (userId == ownerId) {
                        users.filter {
                            it != userId
                        }.firstOrNull()
                    } else {
                        ownerId
                    }
                }
            }
        }
        return otherUserId
    }

    /**
     * id and lastMessage are left out. A null dynamicLink becomes "", and a null oneToOneInfo
     * becomes an empty map. status is stored by name, while type is put in as the enum value.
     */
    fun toMap(): HashMap<String, Any> = hashMapOf(
        "ownerId" to ownerId,
        "name" to name,
        "emoji" to emoji,
        "dynamicLink" to (dynamicLink ?: ""),
        "users" to users,
        "status" to status.name,
        "type" to type,
        "invitations" to invitations,
        "oneToOneInfo" to (oneToOneInfo ?: hashMapOf())
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Group) return false

        return id == other.id &&
                ownerId == other.ownerId &&
                name == other.name &&
                emoji == other.emoji &&
                dynamicLink == other.dynamicLink &&
                users == other.users &&
                status == other.status &&
                type == other.type &&
                lastMessage == other.lastMessage &&
                invitations == other.invitations &&
                oneToOneInfo == other.oneToOneInfo
    }

    /**
     * Folds the fields in equals' order with multiplier 31, counting null fields as 0, so groups
     * that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + ownerId.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + emoji.hashCode()
        result = result * 31 + (dynamicLink?.hashCode() ?: 0)
        result = result * 31 + users.hashCode()
        result = result * 31 + status.hashCode()
        result = result * 31 + type.hashCode()
        result = result * 31 + (lastMessage?.hashCode() ?: 0)
        result = result * 31 + invitations.hashCode()
        result = result * 31 + (oneToOneInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Group(id=$id, ownerId=$ownerId, name=$name, emoji=$emoji, dynamicLink=$dynamicLink, users=$users, status=$status, type=$type, lastMessage=$lastMessage, invitations=$invitations, oneToOneInfo=$oneToOneInfo)"
    }

}
