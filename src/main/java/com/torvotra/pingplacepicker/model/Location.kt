package com.torvotra.pingplacepicker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both coordinates are required and non-null.
 */
@JsonClass(generateAdapter = true)
data class Location(
    @Json(name = "lat") val lat: Double,
    @Json(name = "lng") val lng: Double
)
