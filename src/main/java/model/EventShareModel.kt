/*
 * Holds an event's shareable details; every field but userCount can be reassigned, and both image
 * Uris may be null.
 */
package model

import android.net.Uri

data class EventShareModel(
    var id: String,
    var ownerName: String,
    val userCount: Int,
    var headerImage: Uri?,
    var iconImage: Uri?,
    var emoji: String,
    var typeText : String,
    var description: String,
    var startDateInText: String,
    var location: String,
    var hours: String,
)
