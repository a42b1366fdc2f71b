/*
 * Gives static code the global Koin; it must be started before get runs.
 */
package app.di2

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/** Hands out the Koin container that the app started, for the components that ask for it. */
class ComponentHolder {
    companion object {
        fun get(): Koin = GlobalContext.get()
    }
}
