/*
 * No-op open callback kept until setup supplies a real one.
 */
package es.melnevio.dornetra.commons

internal object SelectionPlanTypeViewOpenedAction : () -> Unit {
    override fun invoke() {
    }

}
