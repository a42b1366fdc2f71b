/*
 * One feed entry linking a sender and recipients to an event, with a reassignable list of readers.
 */
package app.event

import meetup.model.EventType
import java.util.Date

data class Feed(
    val id: String,
    val date: Date,
    val eventId: String,
    var readBy: List<String>,
    val type: EventType,
    val userFrom: String,
    val userTo: List<String>
)
