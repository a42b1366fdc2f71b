/*
 * Bundles user image URIs, events and users so they are returned together as one result.
 */
package app.event

import android.net.Uri

data class FeedDataResponse(val usersImages: List<Uri>,
                            val events: List<Event>,
                            val users: List<User>)
