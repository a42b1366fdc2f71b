/*
 * Pairs an id with a contact record and derives an identifier and a label from whichever of its
 * user, contact or search hit is present.
 */
package app.event

data class UserWithFriendSelection(val id: String, val contactWithUser: ContactWithUserAssociatedModel) {

    val name : String
        get() {
            // Returns an id, not a name: the linked user's id first, then the hit's userId,
            // otherwise "".
            if (this.contactWithUser.user != null) return this.contactWithUser.user.id
            if (this.contactWithUser.userHit != null) return this.contactWithUser.userHit.userId ?: ""
            return ""
        }

    val displayName: String
        get() {
            if (this.contactWithUser.user != null) return this.contactWithUser.user.name
            // Falls back from contact name to hit name to this item's own id.
            return this.contactWithUser.contact?.name ?: this.contactWithUser.userHit?.name ?: id
        }
}
