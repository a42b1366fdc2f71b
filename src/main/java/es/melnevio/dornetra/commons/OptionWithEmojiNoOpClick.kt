/*
 * Shared do-nothing click handler, the default for OptionWithEmoji.
 */
package es.melnevio.dornetra.commons

internal object OptionWithEmojiNoOpClick : () -> Unit{
    override fun invoke() = Unit

}
