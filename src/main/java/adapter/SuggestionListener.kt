/*
 * Callback for the tap on one suggested message in a list.
 */
package adapter

/**
 * Told which suggested message the user tapped.
 */
interface SuggestionListener {
    fun onMessageClick(message: String)
}
