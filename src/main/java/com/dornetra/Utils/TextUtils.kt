/*
 * Shortens texts for analytics values and treats null as empty.
 */
package com.dornetra.Utils

/**
 * Text helpers for the values sent with analytics events.
 */
object TextUtils {

    /**
     * Cuts the text to at most [maxLength] characters; a null text gives "".
     */
    @JvmStatic
    fun truncate(text: String?, maxLength: Int): String {
        if (text == null) return ""
        // For example, "abcdef" with maxLength 4 gives "abcd"; a text at or under the limit comes
        // back unchanged.
        return if (text.length > maxLength) text.substring(0, maxLength) else text
    }
}
