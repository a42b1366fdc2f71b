/*
 * Holds a special edition with an emoji, status, tag, date bounds and per-locale names, and picks
 * the display name for a given locale.
 */
package app.model

import java.util.Date
import java.util.HashMap

import meetup.model.Status

data class SpecialEdition(val emoji: String,
                          val name: HashMap<String, String>,
                          val status: Status,
                          val tag: String,
                          val dateFrom: Date,
                          val dateTo: Date,
                          val dateVisible: Date) {

    // The "ENG" entry is only used when the locale has no entry at all
    fun getName(locale: String): String {
        var translatedName = ""
        if (name.isNotEmpty()) {
            if (name.containsKey(locale)) {
                // A locale entry that exists but is blank leaves the result empty instead of
                // falling back; e.g. {"DE": " ", "ENG": "Hi"} with "DE" returns "".
                if (name.getValue(locale).isNotBlank()) {
                    translatedName = name.getValue(locale)
                }
            } else if (name.containsKey("ENG")) {
                name["ENG"]?.let { translatedName = it }
            }
        }
        return translatedName
    }
}
