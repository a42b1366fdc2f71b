/*
 * Mutable, serializable holder for one community ID string, which is empty by default.
 */
package app.model

import java.io.Serializable

data class PrivateCommunityNotificationModel(
    var privateCommunityID: String = ""
) : Serializable
