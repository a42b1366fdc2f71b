/*
 * Holds one interest's category, emoji, status, visibility flag and two string-to-string maps.
 * Every field has a default, so it can be built with no arguments.
 */
package app.event

import meetup.model.Status

class InterestModel(
    var id: String = "",
    var category: String = "",
    var copy: HashMap<String, String> = hashMapOf(),
    var emoji: String = "",
    var name: HashMap<String, String> = hashMapOf(),
    var status: Status = Status.INACTIVE,
    var showToUser: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InterestModel) return false

        // All seven fields must match, and the two maps are compared by their entries.
        return id == other.id &&
                category == other.category &&
                copy == other.copy &&
                emoji == other.emoji &&
                name == other.name &&
                status == other.status &&
                showToUser == other.showToUser

    }

    /**
     * Hashes the same seven fields as equals with multiplier 31, and showToUser adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + category.hashCode()
        result = result * 31 + copy.hashCode()
        result = result * 31 + emoji.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + status.hashCode()
        result = result * 31 + (if (showToUser) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "InterestModel(id=$id, category=$category, copy=$copy, emoji=$emoji, name=$name, status=$status, showToUser=$showToUser)"
    }
}
