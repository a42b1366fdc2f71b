/*
 * Moshi model for a JSON object holding one required location.
 */
package com.torvotra.pingplacepicker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Geometry(
    @Json(name = "location") val location: Location
)
