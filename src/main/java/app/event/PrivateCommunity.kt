/*
 * Holds a private community's fields as a serializable value, with equality, hashing and a text
 * form over all eight fields; it has no other logic of its own.
 */
package app.event

import meetup.model.Status
import java.io.Serializable

/**
 * usersList is mutable and takes part in equals and hashCode, so adding or removing users after
 * the object is put in a hash-based set or map changes its hash.
 */
class PrivateCommunity(val id: String,
                       val name : String,
                       val description: String,
                       val ownerId: String,
                       val placeId: String,
                       val password: String,
                       val status: Status,
                       val usersList: MutableList<String>):Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrivateCommunity) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (ownerId != other.ownerId) return false
        if (placeId != other.placeId) return false
        if (password != other.password) return false
        if (status != other.status) return false
        if (usersList != other.usersList) return false

        return true
    }

    /**
     * Combines the fields in the order equals checks them, multiplying by 31 at each step; the
     * list hash depends on its elements and their order.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + placeId.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + usersList.hashCode()
        return result
    }

    override fun toString(): String {
        return "PrivateCommunity(id=$id, name=$name, description=$description, ownerId=$ownerId, placeId=$placeId, password=$password, status=$status, usersList=$usersList)"
    }


}
