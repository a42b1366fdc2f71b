/*
 * Do-nothing action that ignores the state passed to it.
 */
package es.melnevio.dornetra.commons

internal object SaveAndCheckButtonNoOpAction : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit

}
