/*
 * Converts Location to and from JSON as an object with numeric lat and lng keys, using one
 * primitive double adapter for both fields. Reading accepts the keys in any order, skips unknown
 * ones, and throws when either coordinate is null or missing. Writing always puts lat before lng.
 */
package com.torvotra.pingplacepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated JsonAdapter for Location. DO NOT MODIFY. */
class LocationJsonAdapter(moshi: Moshi) : JsonAdapter<Location>() {
  private val options = JsonReader.Options.of("lat", "lng")

  /**
   * Looked up for the primitive double type. The "lat" argument only names this lookup; the same
   * adapter also reads and writes lng.
   */
  private val doubleAdapter = moshi.adapter<Double>(Double::class.javaPrimitiveType, emptySet(), "lat")

  override fun fromJson(reader: JsonReader): Location {
    var lat: Double? = null
    var lng: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
        }
        1 -> {
          lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are detected only here, after the whole object has been read, so an object with
    // only lat throws for lng at this point.
    return Location(
        lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
        lng = lng ?: throw Util.missingProperty("lng", "lng", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Location?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lat")
    doubleAdapter.toJson(writer, value.lat)
    writer.name("lng")
    doubleAdapter.toJson(writer, value.lng)
    writer.endObject()
  }

  /**
   * 30 characters: the 21-character prefix, 8 for Location and the closing parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Location").append(')')
    }
}
