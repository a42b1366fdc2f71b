/*
 * Stores a phone number split into country part and number part, and offers a combined string and
 * a map form.
 */
package app.event

import java.io.Serializable
import java.util.HashMap

data class UserPhone(val number: String, val country: String): Serializable {

    /**
     * Joins country then number untrimmed, with no separator.
     */
    val fullNumber : String
        get() = this.country + this.number

    val map : HashMap<String, Any?>
        get() {
            val map = HashMap<String, Any?>()
            // Both parts are trimmed here, unlike in fullNumber.
            map["number"] = this.number.trim()
            map["country"] = this.country.trim()
            return map
        }

}
