/*
 * Carries the id, categories, emoji and names of a public community as a serializable value, with
 * equality, hashing and a text form over those five fields.
 */
package app.event

import java.io.Serializable

class PublicCommunityBuilder(
        val id: String,
        val categories: List<String>,
        val emoji: String,
        val name: String,
        val nameLoc: Map<String, String>?) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PublicCommunityBuilder) return false

        if (id != other.id) return false
        if (categories != other.categories) return false
        if (emoji != other.emoji) return false
        if (name != other.name) return false
        if (nameLoc != other.nameLoc) return false

        return true
    }

    /**
     * A null nameLoc adds 0 to the hash, matching equals, where two null maps count as equal.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + categories.hashCode()
        result = 31 * result + emoji.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (nameLoc?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PublicCommunityBuilder(id=$id, categories=$categories, emoji=$emoji, name=$name, nameLoc=$nameLoc)"
    }

}
