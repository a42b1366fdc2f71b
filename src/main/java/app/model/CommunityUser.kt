/*
 * Serializable record of community, place and country-code strings, each defaulting to empty.
 */
package app.model

import java.io.Serializable

data class CommunityUser(var communityId: String = "",
                         var placeId: String = "",
                         var countryCode: String = ""): Serializable
