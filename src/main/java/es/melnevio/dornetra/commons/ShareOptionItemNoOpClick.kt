/*
 * Do-nothing click handler used by ShareOptionItem until onClick is assigned.
 */
package es.melnevio.dornetra.commons

internal object ShareOptionItemNoOpClick : () -> Unit {
    override fun invoke() = Unit

}
