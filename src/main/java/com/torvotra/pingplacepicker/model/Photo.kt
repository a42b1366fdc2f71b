/*
 * Moshi model for one photo entry. Pixel height and width, the list of HTML attribution strings
 * and the photo reference string are all required.
 */
package com.torvotra.pingplacepicker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Photo(
    @Json(name = "height") val height: Int,
    @Json(name = "html_attributions") val htmlAttributions: List<String>,
    @Json(name = "photo_reference") val photoReference: String,
    @Json(name = "width") val width: Int
)
