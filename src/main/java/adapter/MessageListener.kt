package adapter

/**
 * Receives the text of a tapped message suggestion.
 */
interface MessageListener {
    fun onMessageClick(message: String)
}
