/*
 * Mutable, serializable place record: coordinates default to zero and the text fields default to
 * empty.
 */
package app.model

import java.io.Serializable

data class PlaceAddress(
    var lat: Double = 0.0, var lon: Double = 0.0,
    var countryCode: String = "", var locality: String = "",
    var placeId: String = ""
) : Serializable
