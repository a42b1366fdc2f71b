/*
 * Text and URL helpers for UI code: keyboard show and hide for a FragmentActivity, Linkify setup
 * that turns every match of a pattern into one fixed link, and string routines that split or strip
 * a URL out of a message. stripUrl uses findProtocolIndex to find where a URL starts and
 * findDomainSuffix to find where its domain ends, then cuts out the span between them.
 * splitTextAndUrl works on whole space-separated words instead.
 */
package com.dornetra.Utils

import android.content.Context
import android.text.util.Linkify
import android.widget.TextView
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import es.melnevio.dornetra.R
import java.util.regex.Matcher
import java.util.regex.Pattern

object UrlTextUtils {

    /**
     * Returns the stored URL for every match, so each link made with this filter points to the
     * same target whatever text it matched.
     */
    private class LinkTransformFilter: Linkify.TransformFilter {

        private var url: String = ""

        constructor(urlToLink: String) {
            url = urlToLink
        }

        override fun transformUrl(match: Matcher, url: String?): String {
            return this.url
        }
    }

    /**
     * Accepts every match, so Linkify links each occurrence of the pattern.
     */
    private class LinkMatchFilter: Linkify.MatchFilter {
        override fun acceptMatch(sequence: CharSequence, start: Int, end: Int): Boolean {
            return true
        }
    }

    fun hideKeyboard(activity: FragmentActivity) {
        try {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // With no focused view, currentFocus!! throws and the catch turns the call into a
            // silent no-op.
            inputManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        } catch (ignored: Exception) {
        }

    }

    fun showKeyboard(activity: FragmentActivity) {
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is shown
        // may hide it.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

    }

    fun linkifyText(context: Context, textView: TextView, textToBeLinked: String, textURL: String) {
        val matchFilter = LinkMatchFilter()
        val transformFilter = LinkTransformFilter(textURL)
        // textToBeLinked is compiled as a regular expression, so characters such as '.' or '?' act
        // as regex syntax unless the caller escapes them.
        val pattern = Pattern.compile(textToBeLinked)
        val scheme = ""
        Linkify.addLinks(textView, pattern, scheme, matchFilter, transformFilter)
        // Link colour comes from the app's black colour resource.
        textView.setLinkTextColor(ContextCompat.getColor(context, R.color.black))
    }

    /**
     * Takes a text and returns a pair with the given text without the url
     * and the url itself
     * @param textToExtractURL Text to split the url from
     * @return Pair<String,String> where the first string is the text without the url and the second is the url
     */
    fun splitTextAndUrl(textToExtractURL: String): Pair<String, String> {

        var text = ""
        var url = ""
        // Only words starting with one of these prefixes, in any case, count as URLs, so
        // "example.com" on its own does not.
        val keywords = mutableListOf("http://", "https://", "www.")
        if (textToExtractURL.isNotEmpty()) {
            StringBuilder().also { stringBuilder ->
                textToExtractURL.split(" ").forEach { item ->
                    if (keywords.any(item.toLowerCase()::startsWith)) {
                        url = item
                    } else {
                        stringBuilder.append(item).append(" ")
                    }
                }
                text = stringBuilder.toString()
            }
        }
        return Pair(text,url)
    }


    /**
     * Returns (index of the suffix, its length), or (-1, -1). Suffixes are tried in a fixed order,
     * not by position: "a.es b.com" gives (6, 4) for ".com" even though ".es" comes first.
     * Matching is by plain substring, so ".es" also matches inside ".essay".
     */
    fun findDomainSuffix(textToFilter: String): Pair<Int,Int> {
        val textFiltered = textToFilter.toLowerCase()
        return if (textFiltered.contains(".com", true))
            Pair(textFiltered.indexOf(".com"), 4)
        else if (textFiltered.contains(".es", true))
            Pair(textFiltered.indexOf(".es"), 3)
        else if (textFiltered.contains(".net", true))
            Pair(textFiltered.indexOf(".net"), 4)
        else if (textFiltered.contains(".cat", true))
            Pair(textFiltered.indexOf(".cat"), 4)
        else if (textFiltered.contains(".edu", true))
            Pair(textFiltered.indexOf(".edu"), 4)
        else if (textFiltered.contains(".org", true))
            Pair(textFiltered.indexOf(".org"), 4)
        else Pair(-1, -1)
    }

    fun findProtocolIndex(textToFilter: String): Int {
        val textFiltered = textToFilter.toLowerCase()
        return if (textFiltered.contains("http", true))
            textFiltered.indexOf("http")
        else if (textFiltered.contains("https", true))
            textFiltered.indexOf("https")
        else if (textFiltered.contains("http:", true))
            textFiltered.indexOf("http:")
        else if (textFiltered.contains("https:", true))
            textFiltered.indexOf("https:")
        else if (textFiltered.contains("http://", true))
            textFiltered.indexOf("http://")
        else if (textFiltered.contains("https://", true))
            textFiltered.indexOf("https://")
        else if (textFiltered.contains("www", true))
            textFiltered.indexOf("www")
        else -1
    }

    /**
     * The text is returned without the URL part. Any exception, such as a bad substring range,
     * gives "".
     */
    fun stripUrl(textToFilter: String): String {
        var textResult: String
        try {
            val protocolIndex = findProtocolIndex(textToFilter)
            if (protocolIndex >= 0) {
                // The suffix is searched only from the protocol on, so its index is relative and
                // protocolIndex is added back.
                val (suffixIndex, domainLength) = findDomainSuffix(textToFilter.substring(protocolIndex))
                val domainIndex = if (suffixIndex >= 0) protocolIndex + suffixIndex else -1
                if (domainIndex >= 0) {
                    val firstPart = textToFilter.substring(0, protocolIndex)
                    val lastPart = textToFilter.substring(domainIndex + domainLength)
                    textResult = firstPart + lastPart
                } else {
                    val firstPart = textToFilter.substring(0, protocolIndex)
                    val lastPart = textToFilter.substring(protocolIndex)
                    val array = lastPart.split(" ")
                    // With no known suffix, the first word from the protocol on is dropped:
                    // the URL itself.
                    val lastPartWithoutFirstElement = array.subList(1,array.size)
                    val patternUrlReplace = " ".plus(lastPartWithoutFirstElement.joinToString(" "))
                    textResult = firstPart.trim() + patternUrlReplace
                }
            } else {
                val (domainIndex, domainLength) = findDomainSuffix(textToFilter)
                if (domainIndex >= 0) {
                    // With no protocol, the text up to the end of the suffix is split on spaces.
                    val firstPart = textToFilter.substring(0, domainIndex + domainLength)
                    val array = firstPart.split(" ")
                    // The last word of the text before the suffix end is taken as the domain and
                    // removed. Example: "visit a.com now" gives "visit  now".
                    val lastPart = textToFilter.substring(domainIndex + domainLength, textToFilter.length)
                    textResult = firstPart.removeSuffix(array.last()) + lastPart
                } else {
                    textResult = textToFilter
                }
            }

        } catch (ignored: Exception) {
            textResult = ""
        }
        return textResult
    }

}
