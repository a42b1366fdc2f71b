/*
 * Describes a city with its coordinate, country, status, optional image and names keyed by
 * language code, and picks the name for a given language.
 */
package app.event

import com.google.android.gms.maps.model.LatLng
import meetup.model.Status
import java.util.HashMap

data class DefaultCity(
    val id: String,
    val abroad: Boolean,
    val coordinate: LatLng,
    val country: String,
    val name: HashMap<String, String>,
    val placeId: String,
    val status: Status,
    val image: String? = ""
) {
    // Falls back to the "ENG" name, then to an empty string
    fun getLocalizedName(language: String): String {
        // With name {"ENG" to "Rome"}, asking for "ITA" returns "Rome"; each !! follows a
        // containsKey check.
        return if (name.containsKey(language)) {
            name[language]!!
        } else {
            if (name.containsKey("ENG")) {
                name["ENG"]!!
            } else {
                ""
            }
        }
    }
}
