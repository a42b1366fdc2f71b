/*
 * Converts Geometry to and from JSON with Moshi and hands the nested object to the Location
 * adapter that the Moshi instance supplies. Reading keeps the last location seen and throws if it
 * is null or absent. Writing emits the single location key.
 */
package com.torvotra.pingplacepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated JsonAdapter for Geometry. DO NOT MODIFY. */
class GeometryJsonAdapter(moshi: Moshi) : JsonAdapter<Geometry>() {
  private val options = JsonReader.Options.of("location")

  private val locationAdapter = moshi.adapter<Location>(Location::class.java, emptySet(), "location")

  override fun fromJson(reader: JsonReader): Geometry {
    var location: Location? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options: 0 for location, or -1 for any other key. A
      // repeated location key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          location = locationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
              "location", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Geometry(
        location = location ?: throw Util.missingProperty("location", "location", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Geometry?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("location")
    locationAdapter.toJson(writer, value.location)
    writer.endObject()
  }

  /**
   * 30 is the exact length of GeneratedJsonAdapter(Geometry): 21 characters of prefix, 8 for the
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Geometry").append(')')
    }
}
