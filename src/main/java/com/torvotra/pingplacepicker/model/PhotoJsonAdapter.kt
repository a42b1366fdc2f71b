/*
 * Converts Photo to and from JSON with Moshi, mapping the snake_case keys html_attributions and
 * photo_reference to the Kotlin properties. Reading fills four nullable locals while scanning the
 * object and builds the Photo only once all four are set. A JSON null for any field throws
 * immediately, and an absent key throws after endObject. Writing emits height, html_attributions,
 * photo_reference and width, in that order.
 */
package com.torvotra.pingplacepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Generated JsonAdapter for Photo. DO NOT MODIFY. */
class PhotoJsonAdapter(moshi: Moshi) : JsonAdapter<Photo>() {
  private val options = JsonReader.Options.of("height", "html_attributions", "photo_reference", "width")

  /**
   * One int adapter serves both height and width; the "height" argument only names this lookup.
   */
  private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "height")

  /**
   * Types.newParameterizedType builds the List<String> type, so Moshi resolves an adapter that
   * also knows the element type.
   */
  private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "htmlAttributions")

  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "photoReference")

  override fun fromJson(reader: JsonReader): Photo {
    var height: Int? = null
    var htmlAttributions: List<String>? = null
    var photoReference: String? = null
    var width: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the order of names in options: 0 height, 1 html_attributions, 2
      // photo_reference, 3 width, and -1 for anything else.
      when (reader.selectName(options)) {
        0 -> {
          height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
        }
        1 -> {
          htmlAttributions = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("htmlAttributions", "html_attributions", reader)
        }
        2 -> {
          photoReference = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("photoReference", "photo_reference", reader)
        }
        3 -> {
          width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each error names both the Kotlin property and the JSON key. For example, a missing
    // html_attributions key is reported as htmlAttributions and html_attributions.
    return Photo(
        height = height ?: throw Util.missingProperty("height", "height", reader),
        htmlAttributions = htmlAttributions ?:
            throw Util.missingProperty("htmlAttributions", "html_attributions", reader),
        photoReference = photoReference ?:
            throw Util.missingProperty("photoReference", "photo_reference", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Photo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.name("html_attributions")
    listOfStringAdapter.toJson(writer, value.htmlAttributions)
    writer.name("photo_reference")
    stringAdapter.toJson(writer, value.photoReference)
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.endObject()
  }

  /**
   * 27 characters: the 21-character prefix, 5 for Photo and the closing parenthesis.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Photo").append(')')
    }
}
