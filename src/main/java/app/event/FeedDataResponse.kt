package app.event

import android.net.Uri

/**
 * Groups the image URIs, events and users returned together for the feed.
 */
data class FeedDataResponse(val imageUriList: List<Uri>,
                            val eventList: List<Event>,
                            val userList: List<User>)
