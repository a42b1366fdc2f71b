/*
 * Default close callback that does nothing until setup replaces it.
 */
package es.melnevio.dornetra.commons

internal object SelectionPlanTypeViewClosedAction : () -> Unit  {
    override fun invoke() {

    }

}
