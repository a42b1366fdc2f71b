/*
 * Location record with emoji, geohash and id; every field has a default.
 */
package app.model

data class UpFor(
        var lat: Double = 0.0,
        var lon: Double = 0.0,
        var emoji: String = "👋",
        var geohash: String = "",
        var id: String = "")
