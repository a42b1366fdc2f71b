/*
 * The text is parsed once, when the object is built. compareTo walks both lists from the left and
 * pads the shorter one with zeros, so "1.6" and "1.6.0" compare as equal.
 */
package com.dornetra.Utils

/**
 * A dotted version such as "1.6.3", compared part by part as numbers ("1.10" is after "1.9");
 * missing parts count as 0 and a part that is not a number counts as 0.
 */
class AppVersion(version: String?) : Comparable<AppVersion> {

    /**
     * Null or blank text gives the list [0].
     */
    private val parts: List<Int> = (version ?: "").trim().split(".").map { it.trim().toIntOrNull() ?: 0 }

    override fun compareTo(other: AppVersion): Int {
        val length = maxOf(parts.size, other.parts.size)
        for (i in 0 until length) {
            val mine = parts.getOrElse(i) { 0 }
            val theirs = other.parts.getOrElse(i) { 0 }
            if (mine != theirs) return mine.compareTo(theirs)
        }
        return 0
    }
}
