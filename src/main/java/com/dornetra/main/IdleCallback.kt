/*
 * Singleton no-argument callback; invoking it calls an empty method.
 */
package com.dornetra.main

object IdleCallback : () -> Unit
{
    private fun noop()
    {
    }

    override fun invoke()
    {
        noop()
    }
}
