/*
 * Bundles an id with an optional User, Source hit and ContactModel.
 */
package app.event

import app.api.model.shard.Source

data class ContactWithUserAssociatedModel(
    val id: String,
    val user: User?,
    val userHit: Source?,
    val contact: ContactModel?
)
