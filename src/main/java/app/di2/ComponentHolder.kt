package app.di2

import k.a.b.a_2
import org.koin.core.context.GlobalContext

/** Hands out the Koin container that the app started, for the components that ask for it. */
class ComponentHolder {
    companion object {
        fun get(): a_2 = a_2(GlobalContext.get())
    }
}
