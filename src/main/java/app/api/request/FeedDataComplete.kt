/*
 * Carries what one feed row shows, plus per-entry read flags.
 */
package app.api.request

import android.net.Uri
import app.event.Event
import app.event.Feed
import app.event.User
import meetup.model.EventType
import java.util.Date

data class FeedDataComplete(
    val user: User,
    val userImageUri: Uri?,
    val feedType: EventType,
    val events: List<Event>,
    val date: Date,
    private var readArray: List<Boolean>,
    val feedList: List<Feed>
){
    /**
     * True unless some flag is false, so an empty readArray counts as read.
     */
    val isAllRead
        get() = !(readArray.contains(false))
}
